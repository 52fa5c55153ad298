/*
 * Builds GeocodeTask callables for a list of locations and passes along the preferences and
 * language code given at construction. createTask makes a new Geocoder fixed to Locale.US and a
 * new GoogleApiClient with the location services API on every call, then hands them to
 * createTaskWith. Callers of createTaskWith can supply their own Geocoder and client instead.
 */
package app.location.address;

import android.location.Geocoder;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences;
import com.evberio.android.app.location.address.data.model.UserAddress;
import com.evberio.android.app.location.data.model.UserLocation;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

public class DefaultGeocoderFactory implements GeocoderFactory {

    private final EvbeRioPreferences preferences;
    private final String language;

    public DefaultGeocoderFactory(EvbeRioPreferences preferences, String language) {
        this.preferences = preferences;
        this.language = language;
    }

    private GoogleApiClient createGoogleApiClient() {
        return new GoogleApiClient.Builder(EvbeRioApplication.getInstance())
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public Callable<Map<String, UserAddress>> createTask(List<UserLocation> locations) {
        // Each call builds its own client, and GeocodeTask.call disconnects the client it was
        // given, so one task's connection never touches another task's client.
        return createTaskWith(locations, new Geocoder(EvbeRioApplication.getInstance(), Locale.US), createGoogleApiClient());
    }

    public Callable<Map<String, UserAddress>> createTaskWith(List<UserLocation> locations,
                                                             Geocoder geocoder,
                                                             GoogleApiClient googleApiClient) {

        return new GeocodeTask(locations, geocoder, googleApiClient, preferences, language);
    }

}
