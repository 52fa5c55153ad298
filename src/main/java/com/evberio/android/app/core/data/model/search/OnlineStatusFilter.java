/*
 * Three search filter options, each holding a string resource id that getValueResource returns.
 * The static string ONLINESTATUS in name is a separate field and does not change any constant's
 * name().
 */
package com.evberio.android.app.core.data.model.search;

import com.evberio.android.app.R;
import com.evberio.android.app.content.model.profile.HasValueResource;
import com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource;

public enum OnlineStatusFilter implements EnumWithValueResource, HasValueResource {
    ONLINE(R.string.search_online_mode),
    DATE(R.string.search_date_mode),
    SEX(R.string.search_sex_mode);

    private int mResValue;
    public static final String name = "ONLINESTATUS";

    @Override
    public int getValueResource() {
        return mResValue;
    }

    OnlineStatusFilter(int resId) {
        this.mResValue = resId;
    }
}
