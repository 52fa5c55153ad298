/*
 * Three filter choices, each holding a string resource id that getValueResource returns for
 * StatValue; the static name field is one fixed label shared by all of them.
 */
package com.evberio.android.app.content.model;

import com.evberio.android.app.R;

import stats.StatValue;

public enum OnlineStatusFilter implements StatValue {
    ONLINE(R.string.filter_online),DATE(R.string.onlinestatus_nearest),SEX(R.string.onlinestatus_sort_in);

    private int mResValue;
    public static final String name = "ONLINESTATUS";

    OnlineStatusFilter(int res) {
        mResValue = res;
    }

    @Override
    public int getValueResource() {
        return mResValue;
    }
}
