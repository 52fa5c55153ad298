/*
 * Keeps a location tracker running while a bound client wants updates, and records each new
 * location in a static field shared by all instances and the static helpers. A client binds, calls
 * startLocationUpdates on the returned binder with an interval and a listener, and receives each
 * fix through that listener until stopLocationUpdates, which also stops the service. The tracker
 * is created on first start and reused afterwards. getLastLocation falls back to the system's last
 * known location when nothing has been recorded.
 */
package com.evberio.android.app.services;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;
import android.provider.Settings;

import com.evberio.android.app.R;
import com.evberio.android.app.services.location.LocationUpdateListener;
import com.evberio.android.app.services.location.SystemLocationProvider;
import com.evberio.android.app.core.utils.UiErrorHandler;

import app.location.LocationTracker;
import app.location.StorageProviderFactory;

/**
 * {@link Service} to track the user location.
 */
public class SimpleTrackingService extends Service {
    private static final String TAG = SimpleTrackingService.class.getSimpleName();

    // region members
    private LocationTracker locationTracker;
    private LocationUpdateListener locationListener;
    /**
     * Static, so it outlives the service instance and getLastLocation can read it from any
     * context.
     */
    private static Location lastLocation;
    // endregion

    // region binder
    public class TrackingBinder extends Binder {
        /**
         * The interval is passed to startTracking, which uses it as connect's minimum-distance
         * argument; the time argument there is fixed at one minute.
         */
        public void startLocationUpdates(int interval, LocationUpdateListener locationListener) {
            SimpleTrackingService.this.locationListener = locationListener;
            startTracking(interval);
        }

        /**
         * Clears the listener before stopping, and stopTracking also calls stopSelf, which ends
         * the service.
         */
        public void stopLocationUpdates() {
            SimpleTrackingService.this.locationListener = null;
            stopTracking();
        }

        public Location getCurrentLocation() {
            // Null until tracking has created a tracker; then the last location it reported.
            return locationTracker != null ? lastLocation : null;
        }
    }

    private final IBinder binder = new TrackingBinder();
    // endregion

    public static void setLastLocation(final Location lastLocation) {
        SimpleTrackingService.lastLocation = lastLocation;
    }

    /**
     * Fills the shared field lazily, only while it is null; after that the recorded value is
     * returned without asking the system again.
     */
    public static Location getLastLocation(Context context) {
        if (lastLocation == null) {
            lastLocation = new SystemLocationProvider(context).getLastKnownLocation();
        }
        return lastLocation;
    }

    public static boolean isLocationEnabled(Context context) throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null!");
        }
        // True if either the GPS or the network provider is enabled.
        return Settings.Secure.isLocationProviderEnabled(
                context.getContentResolver(), LocationManager.GPS_PROVIDER)
                || Settings.Secure.isLocationProviderEnabled(
                context.getContentResolver(), LocationManager.NETWORK_PROVIDER);
    }

    public static void openLocationSettings(Context context) throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null!");
        }
        try {
            Intent provideCheckIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            context.startActivity(provideCheckIntent);
        } catch (ActivityNotFoundException e) {
            // If the device has no screen that handles the location settings action, an error
            // message is shown instead of the exception propagating.
            UiErrorHandler.showError(context, R.string.error_could_not_open_location_settings, TAG, e.toString());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Override {@link Service#onStartCommand(Intent, int, int)} to make the Service sticky.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the start
        // intent itself is ignored.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTracking();
    }

    protected void startTracking(int minDistance) {
        // The tracker is kept across start and stop cycles. createLocationTracker may return null,
        // in which case nothing connects.
        if (locationTracker == null) {
            locationTracker = createLocationTracker();
        }
        if (locationTracker != null) {
            // Sets a fresh listener each time, replacing the one createLocationTracker installed
            // on a new tracker.
            locationTracker.setListener(new TrackingLocationListener(this));
            // 1000 * 60 milliseconds is one minute.
            locationTracker.connect(1000 * 60, minDistance, false);
        }
    }

    protected LocationTracker createLocationTracker() {
        final LocationTracker tracker = new StorageProviderFactory().create(this);
        if (tracker != null) {
            // Seeds the shared last location from the system's last known one, even when that
            // value is null.
            setLastLocation(new SystemLocationProvider(this).getLastKnownLocation());
            tracker.setListener(new TrackingLocationListener(this));
        }
        return tracker;
    }

    protected void onLocationChanged(final Location location) {
        setLastLocation(location);
        if (locationListener != null) {
            locationListener.onLocationUpdate(location);
        }
    }

    protected void stopTracking() {
        if (locationTracker != null) {
            // Detaches the listener before disconnecting, so the tracker no longer holds a route
            // back to onLocationChanged.
            locationTracker.setListener(null);
            locationTracker.disconnect();
        }
        // Runs even when no tracker was created, and onDestroy calls stopTracking as well.
        stopSelf();
    }
}
