package app.location.address;

import com.evberio.android.app.location.address.data.model.UserAddress;
import com.evberio.android.app.location.data.model.UserLocation;

import io.reactivex.rxjava3.core.Maybe;

import java.util.List;
import java.util.Map;

/**
 * Looks up addresses for user locations.
 */
public interface AddressGeocoder {

    /**
     * Each method emits its result once through a Maybe, or completes empty when nothing was found.
     */
    Maybe<UserAddress> resolveAddress(UserLocation location);

    Maybe<UserAddress> reverseGeocode(UserLocation location);

    Maybe<Map<String, UserAddress>> geocodeAll(List<UserLocation> locations);
}
