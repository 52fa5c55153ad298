/*
 * Declares the screen actions the radar list can request: payment and upgrade prompts, profiles,
 * chats, user lists and search results, column and behaviour changes, and loading, empty and
 * filter states. Implementations carry out the changes, and callers only ask for them.
 */
package app.radar.adapter;

import com.evberio.android.app.core.analytics.TrackingSource;
import com.evberio.android.app.core.data.model.search.SearchRequest;
import com.evberio.android.app.talvotia.core.data.model.RadarTab;
import com.evberio.android.app.talvotia.core.data.model.UserListBehaviourViewSettings;
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType;
import com.evberio.android.app.talvotia.core.ui.UserListBehaviour;
import com.evberio.android.app.profile.data.model.ProfileDom;

public interface RadarNavigator {

    void goToPayment(TrackingSource trackingSource, String navigationContext);
    void openUpgradeDialog(TrackingSource trackingSource, String displayContext);
    void openUserList(UserListBehaviour newBehaviour, RadarTab radarTab, UserListColumnType columnType);
    void openSearchResults(SearchRequest request, UserListBehaviourViewSettings viewSettings, boolean isNew);
    /**
     * Changes only the column layout, unlike openUserList, which also takes a behaviour and a tab.
     */
    void changeColumnType(UserListColumnType columnType);
    void openProfile(ProfileDom profileDom);
    void addToFavorites(ProfileDom profile);
    void blockUser(ProfileDom profile);
    void setLoading(boolean isLoading);
    void showEmptyState();
    void showFilters();
    void hideKeyboard();
    void openChat(ProfileDom profileDom);
    void showMessage(String text);
    void reloadList();
    /**
     * Replaces the list behaviour without giving a tab or a column type.
     */
    void switchBehaviour(UserListBehaviour behaviour);

}
