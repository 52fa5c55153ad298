package com.evberio.android.app.net;

import android.location.Address;
import android.os.AsyncTask;

import com.google.android.maps.GeoPoint;

/**
 * LocationActivity's lookup of an address for a typed text (query) or of a map point (point); not
 * to be confused with app.location.address.GeocodeTask, a batch resolver of stored locations. The subclass asks the
 * platform geocoder and keeps its failure in exception; what it hands back after a failure comes
 * from here, and no other source of addresses is named, so that is no address.
 */
public abstract class GeocodeTask extends AsyncTask<Void, Void, Address> {

    /** The text to look up, or null for a point. */
    protected final String query;
    /** The point to look up, or null for a text. */
    protected final GeoPoint point;
    /** Why the lookup failed, or null. */
    protected Exception exception;

    public GeocodeTask(String query) {
        this.query = query;
        this.point = null;
    }

    public GeocodeTask(GeoPoint point) {
        this.query = null;
        this.point = point;
    }

    @Override
    protected Address doInBackground(Void... params) {
        return null;
    }
}
