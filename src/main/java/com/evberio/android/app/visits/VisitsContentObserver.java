/*
 * Asks the visits fragment to refresh its list whenever a change is reported, with the callback
 * run on the handler given to the constructor.
 */
package com.evberio.android.app.visits;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * A change of the visits table shows the list again.
 */
class VisitsContentObserver extends ContentObserver {

    private final VisitsFragment fragment;

    VisitsContentObserver(VisitsFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Does nothing while the fragment is not added or has no presenter yet.
        if (fragment.isAdded() && fragment.presenter != null) {
            fragment.refreshList();
        }
    }
}
