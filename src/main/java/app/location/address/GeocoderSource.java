package app.location.address;

/**
 * The geocoder a {@link LocationResolver} was built with.
 */
public interface GeocoderSource {
}
