/*
 * Tracks location through the platform LocationManager with two provider listeners, one under
 * fine, high-power criteria and one under coarse, low-power criteria, both forwarding to the
 * single LocationChangeListener. The first connect (neither provider listener built yet) hands the
 * listener the newer of the GPS and network last-known fixes. Each connect then creates or
 * unregisters the two listeners and registers them again with the new thresholds.
 * getLocationManager gates every system call on location permission. disconnect unregisters both
 * listeners but keeps the objects, so a later connect skips the last-known fix.
 */
package app.location;

import timber.log.Timber;
import location.LocationChangeListener;

import app.imageformat.PermissionUtils;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Timer;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LegacyLocationTracker implements LocationTracker {

    protected final static String TAG = "l";

    private LocationManager locationManager;
    protected LocationChangeListener listener;
    private Timer timer;
    protected ProviderLocationListener gpsListener;
    protected ProviderLocationListener networkListener;
    private long lastUpdateTime;
    private Context context;

    public LegacyLocationTracker(Context context) {

        this.context = context;
    }

    /**
     * Permission is checked on every call. Without it, a broadcast goes out each time, so one
     * connect can send it twice: once through getLastKnownLocation and once directly.
     */
    private LocationManager getLocationManager() {

        if (PermissionUtils.hasLocationPermission(context)) {
            if (locationManager == null) {
                //noinspection ResourceType
                locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
            }
        } else {
            // Clearing the cached manager keeps a revoked permission from being bypassed by a
            // manager fetched earlier.
            locationManager = null;
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_SYSTEM_PERMISSION_NOT_GRANTED").putExtra("EXTRA_PERMISSION", 123));
        }
        return locationManager;
    }

    @Override
    public void setListener(LocationChangeListener listener) {
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("ResourceType")
    public void connect(int time, int distance, boolean tryWithLastLocation) {
        Timber.tag(TAG).d("Connecting with time interval %d and  distance interval %d...", time, distance);

        // Both provider listeners are null only before the first successful connect, so the
        // last-known fix is delivered once and not on reconnects.
        if (gpsListener == null && networkListener == null && listener != null) {
            Location lastLoc = getLastKnownLocation();
            if (lastLoc != null) {
                listener.onLocationChanged(lastLoc);
            }
        }

        LocationManager locationManager = getLocationManager();

        if (locationManager == null) {
            Timber.tag(TAG).w("Can not connect location tracker because of null location manager!");
            return;
        }

        // Existing listeners are unregistered first so that re-registering below does not stack
        // duplicate registrations.
        if (gpsListener == null) {
            gpsListener = new ProviderLocationListener();
        } else {
            locationManager.removeUpdates(gpsListener);
        }

        if (networkListener == null) {
            networkListener = new ProviderLocationListener();
        } else {
            locationManager.removeUpdates(networkListener);
        }

        // 2 * 60 * 1000 = 120000 ms. Before any fix arrives, lastUpdateTime is 0, so this is true
        // on the first connect.
        boolean isStale = System.currentTimeMillis() - lastUpdateTime > 2 * 60 * 1000;

        // Updates are requested again every time, because both listeners were unregistered above.
        Timber.tag(TAG).d("Requesting updates (forced %b, no recent update %b)", tryWithLastLocation, isStale);
        requestUpdates(time, distance);
    }

    /**
     * Returns whichever provider fix exists, or the newer one when both exist. On equal times the
     * network fix wins because the comparison is strict, so a GPS fix at 1000 and a network fix at
     * 1000 return the network fix. Returns null without permission or with no fixes.
     */
    @SuppressWarnings("ResourceType")
    public Location getLastKnownLocation() {

        LocationManager locationManager = getLocationManager();
        if (locationManager != null) {
            Location gpsLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location networkLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (gpsLoc == null && networkLoc != null) {
                return networkLoc;
            }
            if (gpsLoc != null && networkLoc == null) {
                return gpsLoc;
            }
            // Reaching here with gpsLoc non-null means networkLoc is non-null too, because the two
            // earlier checks handled the one-sided cases.
            if (gpsLoc != null) {
                return gpsLoc.getTime() > networkLoc.getTime() ? gpsLoc : networkLoc;
            }
        }
        return null;
    }

    @Override
    public void disconnect() {
        Timber.tag(TAG).d("Disconnecting...");

        LocationManager locationManager = getLocationManager();
        if (locationManager != null) {
            if (gpsListener != null) {
                locationManager.removeUpdates(gpsListener);
            }
            if (networkListener != null) {
                locationManager.removeUpdates(networkListener);
            }
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Both registrations use the same time and distance thresholds. A null looper makes callbacks
     * run on the calling thread's looper.
     */
    @SuppressWarnings("ResourceType")
    protected void requestUpdates(int time, int distance) {
        Criteria criteriaGps = new Criteria();
        criteriaGps.setAccuracy(Criteria.ACCURACY_FINE);
        criteriaGps.setPowerRequirement(Criteria.POWER_HIGH);
        criteriaGps.setAltitudeRequired(false);
        criteriaGps.setBearingRequired(false);
        criteriaGps.setSpeedRequired(false);

        Criteria criteriaNetwork = new Criteria();
        criteriaNetwork.setAccuracy(Criteria.ACCURACY_COARSE);
        criteriaNetwork.setPowerRequirement(Criteria.POWER_LOW);

        // Any exception is logged and swallowed. If the first registration throws, the network
        // registration is skipped.
        try {
            LocationManager locationManager = getLocationManager();
            if (locationManager != null) {
                locationManager.requestLocationUpdates(time, distance, criteriaGps, gpsListener, null);
                locationManager.requestLocationUpdates(time, distance, criteriaNetwork, networkListener, null);
            }
        } catch (Exception e) {
            Timber.tag(TAG).e(e.toString());
        }
    }

    /**
     * One instance is created per provider. Only onLocationChanged does work; provider status
     * callbacks are ignored.
     */
    private class ProviderLocationListener implements LocationListener {
        /**
         * Notify listener of updated location
         */
        @Override
        public void onLocationChanged(Location location) {
            if (LegacyLocationTracker.this.listener != null) {
                LegacyLocationTracker.this.listener.onLocationChanged(location);
            }
            // Set after the listener call, even with no listener, so the two-minute check in
            // connect sees deliveries from either provider.
            lastUpdateTime = System.currentTimeMillis();
        }

        /* (non-Javadoc)
         * @see android.location.LocationListener#onProviderDisabled(java.lang.String)
         */
        @Override
        public void onProviderDisabled(String provider) {
        }

        /* (non-Javadoc)
         * @see android.location.LocationListener#onProviderEnabled(java.lang.String)
         */
        @Override
        public void onProviderEnabled(String provider) {
        }

        /* (non-Javadoc)
         * @see android.location.LocationListener#onStatusChanged(java.lang.String, int, android.os.Bundle)
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }
}
