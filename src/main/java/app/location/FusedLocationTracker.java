/*
 * Delivers fixes from the fused location provider to one LocationChangeListener. Construction and
 * every connect first ask for the last known location, which arrives through notifyLocation and is
 * also cached in lastLocation. connect then stores the time and distance thresholds and either
 * registers locationCallback for high-accuracy updates or sends a permission-missing local
 * broadcast. The callback forwards each location in a batch. disconnect unregisters that same
 * callback object, so it must stay the single instance built in the constructor. The listener is
 * read at delivery time, so setListener may come before or after connect.
 */
package app.location;

import timber.log.Timber;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import location.LocationChangeListener;

import app.imageformat.PermissionUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

public class FusedLocationTracker implements LocationTracker {

    private static final String TAG = "i";

    private final FusedLocationProviderClient locationClient;
    private final Context context;
    private final LocationCallback locationCallback;

    private Location lastLocation;
    private LocationChangeListener listener;
    private int interval;
    private int distance;

    public FusedLocationTracker(Context context) {
        this.context = context;
        locationClient = LocationServices.getFusedLocationProviderClient(context);
        // The last-location request is asynchronous; its result reaches notifyLocation later, so a
        // listener set just after construction can still receive it.
        requestLastLocation();

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                // A result can carry several locations; each is passed on in order, and all are
                // dropped while no listener is set.
                for (Location location : result.getLocations()) {
                    if (listener != null) {
                        listener.onLocationChanged(location);
                    }
                }
            };
        };
    }

    private void notifyLocation(Location location) {
        lastLocation = location;
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    @SuppressLint("MissingPermission")
    private void requestLastLocation() {
        locationClient.getLastLocation()
                .addOnSuccessListener(this::notifyLocation);
    }

    @SuppressLint("MissingPermission")
    private void requestUpdates() {
        Timber.tag(TAG).d("Requesting location updates with time interval %d and  distance interval %d...", interval, distance);
        // The builder takes the interval in milliseconds and the distance in meters, so
        // connect(5000, 10) asks for fixes about every 5 s once the device has moved at least 10
        // m.
        LocationRequest locationRequest = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, interval)
                .setIntervalMillis(interval)
                .setMinUpdateDistanceMeters(distance)
                .build();
        // Without location permission nothing is registered; only the intent carrying extra 123
        // goes out as a local broadcast.
        if (PermissionUtils.hasLocationPermission(context)) {
            // The main looper makes onLocationResult run on the UI thread.
            locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        } else {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_SYSTEM_PERMISSION_NOT_GRANTED").putExtra("EXTRA_PERMISSION", 123));
        }
    }

    @Override
    public void setListener(LocationChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void connect(int time, int distance, boolean force) {
        Timber.tag(TAG).d("connect(%d,%d)", time, distance);
        this.interval = time;
        this.distance = distance;
        requestLastLocation();
        requestUpdates();
    }

    private void removeUpdates() {
        // Removal matches by callback identity, which is why locationCallback is final and reused
        // for every request.
        locationClient.removeLocationUpdates(locationCallback);
    }


    @Override
    public void disconnect() {
        Timber.tag(TAG).d("disconnect()");
        removeUpdates();
    }
}
