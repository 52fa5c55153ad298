/*
 * Declares what the presenter of the visits list may ask of its screen: clear and sort dialogs,
 * refresh and empty states, tab switching and the reset to visitors, the column layout and menu,
 * paged results and load errors, and screen and event tracking.
 */
package com.evberio.android.app.visits;

import com.evberio.android.app.talvotia.core.data.model.RadarItem;
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType;

import java.util.List;

/**
 * The older visits list (visitors and visited users) as its presenter sees it.
 */
public interface VisitsView {

    void showClearDialog();

    void onDeleteFailed(Throwable error);

    void onRefreshed();

    void applyColumnType(UserListColumnType columnType);

    void setRefreshing(boolean isRefreshing);

    void setEmptyVisible(boolean isVisible);

    void refreshList();

    void openTab(int id);

    void resetToVisitors();

    void showSortDialog();

    void trackScreenView();

    void trackFootprintEvent();

    void onStopLoading();

    boolean canLoadMore();

    void onLoadError(Throwable error);

    void showResults(List<RadarItem> data, boolean shouldAppend);

    void updateMenu(UserListColumnType columnType);
}
