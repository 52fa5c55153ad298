package com.evberio.android.app.services.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The last location the platform's LocationManager knows, the newest of its providers; null when it
 * knows none or the app may not read it.
 */
public class SystemLocationProvider {

    private final Context context;

    public SystemLocationProvider(Context context) {
        this.context = context;
    }

    public Location getLastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // no location permission: this provider tells nothing
            }
        }
        return best;
    }
}
