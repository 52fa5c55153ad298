package com.evberio.android.app.services;

import android.location.Location;

import location.LocationChangeListener;

/**
 * Hands each fix of the service's location tracker to the service.
 */
class TrackingLocationListener implements LocationChangeListener {

    private final SimpleTrackingService service;

    TrackingLocationListener(SimpleTrackingService service) {
        this.service = service;
    }

    @Override
    public void onLocationChanged(Location location) {
        service.onLocationChanged(location);
    }
}
