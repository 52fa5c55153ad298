/*
 * Interface for building a Callable that takes a list of locations and returns their addresses in
 * a map keyed by string.
 */
package app.location.address;

import com.evberio.android.app.location.address.data.model.UserAddress;
import com.evberio.android.app.location.data.model.UserLocation;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public interface GeocoderFactory {
    Callable<Map<String, UserAddress>> createTask(List<UserLocation> locations);
}
