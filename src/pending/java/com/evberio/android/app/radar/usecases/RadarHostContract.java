/*
 * Declares the contract between a tabbed host screen and its presenter. The presenter takes
 * location, sorting, tab and view-settings changes and drives the view, which shows the user list,
 * title, toolbar, progress, refresh, filter and tabs. A separate callback passes location and
 * sorting changes on, and view settings are Parcelable.
 */
package com.evberio.android.app.radar.usecases;

import android.os.Parcelable;

import com.google.android.material.tabs.TabLayout;
import com.evberio.android.app.location.UserLocation;
import com.evberio.android.app.radar.model.RadarTab;
import com.evberio.android.app.radar.model.SearchSettings;
import com.evberio.android.app.radar.model.UserListBehaviour;
import com.evberio.android.app.radar.ui.PRToolBar;

public final class RadarHostContract {

  public interface Presenter extends PRToolBar.ToolBarPresenter {
        void onLocationChanged(int index, UserLocation item, boolean fromResult);
    
        void onSortingChanged(SearchSettings.SORTING item);
    
        void applyViewSettings(ViewSettings viewSettings, UserListBehaviour behaviour);
    
        void onTabSelected(TabLayout.Tab tab);

        ViewSettings getViewSettings();
        UserListColumnType getColumnType();

        void start();
    }

  

  public interface View {
        void showUserList(Object result, UserListBehaviour behaviour);
    
        void showResult(Object result);

        void showTitle(String title, boolean filterNeeded);

        void showToolbar();

        void hideToolbar();

        void showProgress();

        void hideProgress();

        void showRefresh();

        void hideRefresh();

        void selectTab(int index);

        void showFilter();

        void hideFilter();

        boolean isTabSelected(int index);

        void setupTab(UserListBehaviour behaviour, RadarTab tab, UserListColumnType columnType);

        void showSearchSettings();

        void showLocation(int index, UserLocation item, boolean fromResult);

        void onHidden();

        void onShown();
    }

  

  public interface RadarHostCallback {
        /**
         * The first argument is an int, like the index parameter of Presenter.onLocationChanged.
         */
        void onLocationChanged(int title, UserLocation item, boolean fromResult);
    
        /**
         * Unlike Presenter.onSortingChanged, this also passes the current location with the new
         * sorting.
         */
        void onSortingChanged(SearchSettings.SORTING sorting, UserLocation location);
    }

  
  /**
   * Separate from UserListContract.ViewSettings: it adds a title and an online flag, but has no
   * setter for column type.
   */
  public interface ViewSettings extends Parcelable {

      String getTitle();

      void setTitle(String title);

      UserListColumnType getColumnType();

      void setShowOnline(boolean showOnline);

      boolean isShowOnline();

  }

}
