package com.evberio.android.app.ui;

/**
 * Written from its callers (the interface stands in no tree): a screen that shows a progress
 * indicator while something loads.
 */
public interface LoadingView {

    void showProgress();

    void hideProgress();
}
