package com.evberio.android.app.ui;

/**
 * A screen that shows a progress indicator while something loads.
 */
public interface LoadingView {

    void showProgress();

    void hideProgress();
}
