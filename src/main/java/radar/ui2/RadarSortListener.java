package radar.ui2;

import com.evberio.android.app.talvotia.core.data.model.SearchSettings;
import com.evberio.android.app.location.data.model.UserLocation;

/**
 * Includes callback handlers for sorting and location updates.
 */
public interface RadarSortListener {
    void onSortingChanged(SearchSettings.SORTING sorting, UserLocation location);

    void onLocationUpdated(int tabPosition, UserLocation location, boolean isFiltered);
}
