/*
 * Only the ViewSettings shape lives here: a Parcelable whose column type is read-only, while its
 * grid mode and search query can be both read and set.
 */
package com.evberio.android.app.talvotia.host.ui;

import android.os.Parcelable;

import com.evberio.android.app.talvotia.core.data.model.UserListColumnType;

public final class RadarHostContract {

    public interface ViewSettings extends Parcelable {
        UserListColumnType getColumnType();

        String getSearchQuery();

        boolean isGridMode();

        void setGridMode(boolean gridMode);

        void setSearchQuery(String searchQuery);
    }
}
