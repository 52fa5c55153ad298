package com.evberio.android.app.talvotia.core.ui;

import com.evberio.android.app.core.ui.PageLoadingState;
import com.evberio.android.app.location.data.model.UserLocation;

import app.radar.adapter.RadarItemClickListener;

/**
 * A user list screen that also receives toolbar callbacks and radar item clicks, so
 * implementations handle both.
 */
public interface UserListView extends PRToolBar.ToolBarCallbacks, RadarItemClickListener {
    UserListBehaviour getBehaviour();

    UserListContract$ViewSettings getViewSettings();

    void onLoadMore();

    void onShown();

    void configure(UserListContract$ViewSettings viewSettings, UserListBehaviour behaviour);

    String getScreenTitle();

    void hideLoading();

    void hideSwipeRefresh();

    void showEmptyState();

    void showProgress();

    void updateLocation(UserLocation userLocation);

    void updatePageLoadingState(PageLoadingState loadingState);
}
