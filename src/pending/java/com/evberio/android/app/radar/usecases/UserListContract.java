/*
 * Defines the contract between a user list screen and its presenter. The presenter reacts to
 * paging, refresh, location, lifecycle and view-settings events. It drives the view to show
 * profiles, loading, retry, empty state, search results and payment screens. Column type is
 * carried in the Parcelable view settings, which the presenter exposes and applies together with a
 * list behaviour.
 */
package com.evberio.android.app.radar.usecases;

import android.os.Parcelable;

import com.evberio.android.app.analytics.TrackingSource;
import com.evberio.android.app.content.model.profile.ProfileDom;
import com.evberio.android.app.location.UserLocation;
import com.evberio.android.app.profile.partnerselection.model.SearchRequest;
import com.evberio.android.app.radar.grid.UserGridAdapterCallback;
import com.evberio.android.app.radar.model.RadarTab;
import com.evberio.android.app.radar.model.UserListBehaviour;
import com.evberio.android.app.radar.model.UserListBehaviourViewSettings;
import com.evberio.android.app.radar.model.paging.PageLoadingState;
import com.evberio.android.app.radar.ui.PRToolBar;

public interface UserListContract {
    interface View {
        void showMessage(ProfileDom profile);
        void showProfileDetails(ProfileDom profile);
        void setupTab(UserListBehaviour behaviour, RadarTab radarTab, UserListColumnType columnType);
        void showPaymentScreen(TrackingSource trackingSource, String extra);
        void showLoading();
        void showBlockedProfile(ProfileDom profileDom);
        void setColumnType(UserListColumnType userListColumnType);
        void hideLoading();
        void showTitle(String title);
        void setBehaviour(UserListBehaviour userListBehaviour);
        void showProfile(ProfileDom profileDom);
        void showSearchResults(SearchRequest searchRequest, UserListBehaviourViewSettings userListBehaviourViewSettings, boolean enabled);
        void showEmptyState();

        // Applies the default value of the second argument when its bit is set in defaultMask.
        static void goToPayment$default(View view, TrackingSource trackingSource, String extra, int defaultMask, Object superCall) {
            // Only a null superCall is accepted; any other value throws before a default is
            // applied or the view is called.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: goToPayment");
            }
            // Bit 2 of defaultMask marks extra as defaulted: a mask of 2 or 3 replaces the passed
            // extra with an empty string, while 0 or 1 keeps it.
            if ((defaultMask & 2) != 0) {
                extra = "";
            }
            // Hands the resolved arguments to the view's own goToPayment.
            view.goToPayment(trackingSource, extra);
        }

        void goToPayment(TrackingSource trackingSource, String extra);
        void showRetry();
        void setRefreshing(boolean refreshing);
    }

    /**
     * Also acts as the grid adapter callback and the toolbar presenter, so one object receives
     * list item, toolbar and paging events.
     */
    interface Presenter extends UserGridAdapterCallback, PRToolBar.ToolBarPresenter {
        ViewSettings getViewSettings();
        UserListBehaviour getBehaviour();
        String getSearchTerm();
        void onLoadMore();
        void onLoadingStateChanged(PageLoadingState pageLoadingState);
        void onLocationChanged(UserLocation item);
        void onRefresh();
        void onRefreshRequested();
        void applyViewSettings(ViewSettings viewSettings, UserListBehaviour behaviour);
        void onResume();
        void onPause();
        void onShown();
    }


    interface ViewSettings extends Parcelable {
        UserListColumnType getColumnType();
        void setColumnType(UserListColumnType userListColumnType);
    }
}
