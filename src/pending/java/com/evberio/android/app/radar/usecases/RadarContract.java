/*
 * Extends the user list contracts with extra loading, empty-state, error and text message calls
 * for the view, plus refresh and destroy calls.
 */
package com.evberio.android.app.radar.usecases;

public interface RadarContract {
  public static interface View extends UserListContract.View {
    void showLoading2();
    
    void hideLoading2();
    
    void showEmptyState2();
    
    void showError();
    
    void showTextMessage(String title, String message);
  }
  
  public static interface Presenter extends UserListContract.Presenter {
    void onRefresh2();
    
    void onDestroy();
  }
}
