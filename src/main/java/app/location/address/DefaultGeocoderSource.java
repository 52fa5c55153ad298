/*
 * Holds an Android Geocoder, which is either built from the application instance by the
 * no-argument constructor or passed in directly.
 */
package app.location.address;

import android.location.Geocoder;

import com.evberio.android.app.core.EvbeRioApplication;

public class DefaultGeocoderSource implements GeocoderSource {

    private final Geocoder geocoder;

    public DefaultGeocoderSource() {
        this(new Geocoder(EvbeRioApplication.getInstance()));
    }

    public DefaultGeocoderSource(Geocoder geocoder) {
        this.geocoder = geocoder;
    }

}
