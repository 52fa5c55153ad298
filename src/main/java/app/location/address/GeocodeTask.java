/*
 * Resolves addresses for a batch of locations in one blocking call and returns them keyed by each
 * location's coordinate key. call first uses fillAddresses to copy cached addresses from the
 * preferences into the locations and the result map. It goes further only if some location still
 * needs work and a Geocoder is present. In that case it connects the GoogleApiClient,
 * reverse-geocodes each location whose address asks to be retried, caches the outcome under the
 * language code and adds it to the map. geocodeLocation queries the Geocoder, and applyAddresses
 * copies the answer into the UserAddress or records that none came back.
 */
package app.location.address;

import app.imageformat.StringUtils;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.common.api.GoogleApiClient;
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences;
import com.evberio.android.app.location.address.data.model.UserAddress;
import com.evberio.android.app.location.data.model.UserLocation;

import logging.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class GeocodeTask implements Callable<Map<String, UserAddress>> {

    private final List<UserLocation> locations;
    private final GoogleApiClient googleApiClient;
    private final Geocoder geocoder;

    private final EvbeRioPreferences preferences;
    private final String languageCode;

    public GeocodeTask(List<UserLocation> locations, Geocoder geocoder,
                GoogleApiClient googleApiClient, EvbeRioPreferences preferences, String languageCode) {
        this.geocoder = geocoder;
        this.locations = locations;
        this.googleApiClient = googleApiClient;
        this.preferences = preferences;
        this.languageCode = languageCode;
    }

    /**
     * Fills a map with the addresses cached in the preferences for unresolved locations.
     *
     * @param locationMap A map that receives the cached addresses, keyed by coordinates.
     * @return True if certain locations need their address resolved; false otherwise.
     */
    boolean fillAddresses(Map<String, UserAddress> locationMap, long time) {
        boolean needsResolve = false;

        for (UserLocation location : this.locations) {
            // Null locations and locations whose address is already resolved are skipped here and
            // add nothing to the map.
            if (location != null && !location.getAddress().isResolved()) {
                UserAddress address = preferences.getAddress(location, languageCode);

                if (address != null) {
                    location.setAddress(address);
                    locationMap.put(location.getCoordinateKey(), address);

                    // A cached address still counts as needing a lookup when its own retry check
                    // passes for the given time.
                    if (address.shouldRetry(time)) {
                        needsResolve = true;
                    }
                } else {
                    // The address is missing from preferences.
                    needsResolve = true;
                }
            }
        }

        return needsResolve;
    }

    @Override
    public Map<String, UserAddress> call() {
        final Map<String, UserAddress> locationMap = new HashMap<>();

        // fillAddresses must run first so that cached addresses are set on the locations before
        // the retry checks below read them. Because of the && order, the Geocoder presence check
        // is only made when work remains.
        if (fillAddresses(locationMap, System.currentTimeMillis()) && Geocoder.isPresent()) {
            // We have at least one unresolved address.
            if (googleApiClient.blockingConnect().isSuccess()) {
                for (UserLocation location : this.locations) {
                    if (location != null && location.getAddress().shouldRetry(System.currentTimeMillis())) {
                        // The location's own UserAddress object is updated in place, then set
                        // back, cached under the language code and put in the map, which replaces
                        // any cached entry for the same key.
                        final UserAddress address = location.getAddress();

                        geocodeLocation(address, location.getLatitude(), location.getLongitude());
                        location.setAddress(address);
                        preferences.cacheAddress(location, address, languageCode);

                        locationMap.put(location.getCoordinateKey(), address);
                    }
                }
            }

            googleApiClient.disconnect();
        }

        return locationMap;
    }

    /**
     * Only the first returned Address is used. When none come back, the state becomes no-address
     * only if it is still unknown, so a state set earlier is kept, such as service-not-available
     * after an IOException in geocodeLocation.
     */
    UserAddress applyAddresses(UserAddress address, List<Address> addresses) {
        if (addresses != null && addresses.size() != 0) {
            final Address returned = addresses.get(0);

            address.updateState(UserAddress.ADDRESS_DELIVERED, System.currentTimeMillis());
            address.setLocationName(bestAddressName(returned));
            address.setCountryName(returned.getCountryName());
            address.setAddressString(returned.getAddressLine(0));
        } else {
            if (address.getState() == UserAddress.STATE_UNKNOWN) {
                address.updateState(UserAddress.NO_ADDRESS_AVAILABLE, System.currentTimeMillis());
                Logger.tag("ResolveGeoAddressCom").debug("No address available");
            }
        }
        return address;
    }

    /**
     * Takes the first of locality, sub-admin area, admin area and country name that is neither
     * null nor empty. For example, an address with no locality but a sub-admin area yields the
     * sub-admin area, and one with none of the four yields an empty string.
     */
    String bestAddressName(Address address) {
        return !StringUtils.isNullOrEmpty(address.getLocality())
                ? address.getLocality()
                : !StringUtils.isNullOrEmpty(address.getSubAdminArea())
                ? address.getSubAdminArea()
                : !StringUtils.isNullOrEmpty(address.getAdminArea())
                ? address.getAdminArea()
                : !StringUtils.isNullOrEmpty(address.getCountryName())
                ? address.getCountryName()
                : "";
    }

    public UserAddress geocodeLocation(final UserAddress address, double lat, double lon) {
        // -1.0 marks a missing coordinate.
        if (lat == -1.0 || lon == -1.0) {
            Logger.tag("ResolveGeoAddressCom").warn("Illegal Argument: lat%s lon %s", lat, lon);
            address.updateState(UserAddress.NO_ADDRESS_AVAILABLE, System.currentTimeMillis());
            return address;
        }

        // addresses stays null when getFromLocation throws, so applyAddresses then takes its empty
        // branch and changes the state only if it still reads as unknown.
        List<Address> addresses = null;

        try {
            // Asks for at most one result, which matches applyAddresses reading only index 0.
            addresses = this.geocoder.getFromLocation(lat, lon, 1);
        } catch (IOException e) {
            address.updateState(UserAddress.SERVICE_NOT_AVAILABLE, System.currentTimeMillis());
        } catch (IllegalArgumentException e) {
            address.updateState(UserAddress.NO_ADDRESS_AVAILABLE, System.currentTimeMillis());
            Logger.tag("ResolveGeoAddressCom").error(e, "invalid location. Latitude = %s, Longitude = %s", lat, lon);
        }

        applyAddresses(address, addresses);
        return address;
    }

}
