package app.location.address;

import com.evberio.android.app.location.address.data.model.UserAddress;
import com.evberio.android.app.location.data.model.UserLocation;

import rx.Single;

import java.util.List;
import java.util.Map;

/**
 * Looks up addresses for user locations.
 */
public interface AddressGeocoder {

    /**
     * Each method emits its result once through an rx Single.
     */
    Single<UserAddress> resolveAddress(UserLocation location);

    Single<UserAddress> reverseGeocode(UserLocation location);

    Single<Map<String, UserAddress>> geocodeAll(List<UserLocation> locations);
}
