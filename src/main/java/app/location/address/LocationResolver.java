/*
 * Resolves addresses by wrapping each non-empty list of locations in a task from the
 * GeocoderFactory and submitting that task to a LocationObservable, with this class registered as
 * its observer. onUpdate routes what comes back: a UserLocation goes to each listener's
 * onLocationUpdated, and a Map goes to onAddressesResolved. Errors reach every listener's onError.
 * Listeners are kept in a concurrent queue, so they can be added or removed while a notification
 * loop is running.
 */
package app.location.address;

import com.evberio.android.app.core.data.preferences.EvbeRioPreferences;
import com.evberio.android.app.location.address.data.model.UserAddress;
import com.evberio.android.app.location.data.model.UserLocation;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import travel.date.LocationObservable;

/**
 * Resolves addresses for {@link UserLocation}s in the background and notifies registered listeners.
 */
public class LocationResolver implements LocationObservable.Observer {

    public interface Listener {
        void onAddressesResolved(Map<String, UserAddress> locations);

        void onLocationUpdated(UserLocation location);

        void onError(Throwable error);
    }

    private final LocationObservable executor;
    private final GeocoderFactory geocoderFactory;
    /**
     * addListener checks contains before adding, so calling it twice with the same listener does
     * not cause double notifications.
     */
    private final ConcurrentLinkedQueue<Listener> listeners = new ConcurrentLinkedQueue<>();
    private final GeocoderSource geocoder;

    public LocationResolver(String languageCode) {
        this(new LocationObservable(),
                new DefaultGeocoderFactory(EvbeRioPreferences.getInstance(), languageCode),
                new DefaultGeocoderSource()
        );
    }

    LocationResolver(LocationObservable executor, GeocoderFactory geocoderFactory, GeocoderSource geocoder) {
        this.executor = executor;
        // The observer is set in the constructor, so it is in place before resolveAll can submit
        // any task.
        this.executor.setObserver(this);
        this.geocoderFactory = geocoderFactory;
        this.geocoder = geocoder;
    }

    private void submitLocations(List<UserLocation> locations) {
        // A new task is built for each call, so with the default factory each list gets its own
        // Geocoder and Google API client.
        executor.submit(geocoderFactory.createTask(locations));
    }

    @Override
    public void onError(Throwable error) {
        notifyError(error);
    }

    @Override
    public void onUpdate(Object object) {
        if (object instanceof UserLocation) {
            notifyLocationUpdated((UserLocation) object);
        } else if (object instanceof Map<?, ?>) {
            // Any Map is treated as the address map returned by a task's call. Objects of other
            // types are ignored.
            notifyAddressesResolved((Map<String, UserAddress>) object);
        }
    }

    /**
     * Listen for when an address is resolved.
     *
     * @param listener A listener.
     */
    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    protected void notifyAddressesResolved(Map<String, UserAddress> locations) {
        for (Listener listener : listeners) {
            if (listener != null) {
                listener.onAddressesResolved(locations);
            }
        }
    }

    protected void notifyError(Throwable error) {
        for (Listener listener : listeners) {
            listener.onError(error);
        }
    }

    protected void notifyLocationUpdated(UserLocation location) {
        for (Listener listener : listeners) {
            if (listener != null) {
                listener.onLocationUpdated(location);
            }
        }
    }

    /**
     * Resolve an address for a specific {@link UserLocation}.
     *
     * @param location The location to resolve.
     */
    public void resolve(UserLocation location) {
        // singletonList always has one element, so a single location, even a null one, passes the
        // size check and is submitted; GeocodeTask skips null entries.
        resolveAll(Collections.singletonList(location));
    }

    /**
     * Resolve addresses for specific {@link UserLocation}s. Empty or null lists are ignored.
     *
     * @param locations The locations to resolve.
     */
    public void resolveAll(List<UserLocation> locations) {
        if (locations != null && locations.size() > 0) {
            submitLocations(locations);
        }
    }
}
