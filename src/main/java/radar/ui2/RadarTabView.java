/*
 * Operations that a radar tab screen offers to whatever drives it. They cover loading states
 * (progress, hiding, a status message with an error flag, empty), list content through showItems
 * and updateItems with a list behaviour, scrolling, search, selection, tab availability and
 * selection, location changes, toolbar and overflow updates, and releasing resources. Items are
 * passed as Object, so the caller and the implementation must agree on the concrete type.
 */
package radar.ui2;

import com.evberio.android.app.talvotia.core.data.model.RadarTab;
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType;
import com.evberio.android.app.talvotia.core.ui.UserListBehaviour;
import com.evberio.android.app.location.data.model.UserLocation;

public interface RadarTabView {
    void showStatus(String message, boolean error);

    void hideLoading();

    void showProgress();

    void showItems(Object items);

    void showEmpty();

    void scrollToTop();

    void showSearch();

    void updateItems(Object items, UserListBehaviour columnType);

    void notifyDataChanged();

    void reload();

    void clearSelection();

    boolean isTabAvailable(int tab);

    void setListConfig(UserListBehaviour behaviour, RadarTab tab, UserListColumnType type);

    void refresh();

    void onLocationChanged(int tabPosition, UserLocation location, boolean isFiltered);

    void releaseResources();

    void onShown();

    void selectTab(int tab);

    void setOverflowVisible();

    void updateToolbar();
}
