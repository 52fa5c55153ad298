package com.evberio.android.app.visits;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Written from VisitsFragment's call (the class stands in no tree): a change of the visits table
 * shows the list again.
 */
class VisitsContentObserver extends ContentObserver {

    private final VisitsFragment fragment;

    VisitsContentObserver(VisitsFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (fragment.isAdded() && fragment.presenter != null) {
            fragment.refreshList();
        }
    }
}
