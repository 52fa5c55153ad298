/*
 * Operations that a radar view exposes, adding to PRToolBar's toolbar callbacks. Besides start,
 * they carry per-tab location updates, the sorting choice, the column type, view settings that can
 * be read and then applied with a list behaviour, tab selection from a TabLayout, and searching by
 * query, with a hashtag flag, or resetting the search.
 */
package radar.ui2;

import com.google.android.material.tabs.TabLayout;
import com.evberio.android.app.talvotia.core.data.model.SearchSettings;
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType;
import com.evberio.android.app.talvotia.core.ui.PRToolBar;
import com.evberio.android.app.talvotia.core.ui.UserListBehaviour;
import com.evberio.android.app.talvotia.host.ui.RadarHostContract;
import com.evberio.android.app.location.data.model.UserLocation;

public interface RadarViewContract extends PRToolBar.ToolBarCallbacks {
    void start();

    void onLocationUpdated(int tabPosition, UserLocation location, boolean isFiltered);

    void setSorting(SearchSettings.SORTING sorting);

    UserListColumnType getColumnType();

    RadarHostContract.ViewSettings getViewSettings();

    void onTabSelected(TabLayout.Tab tab);

    void applyViewSettings(RadarHostContract.ViewSettings settings, UserListBehaviour columnType);

    void applySearch(String query, boolean isHashtag);

    void resetSearch();
}
