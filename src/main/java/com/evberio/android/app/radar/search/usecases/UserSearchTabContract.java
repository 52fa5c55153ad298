/*
 * Nests ViewSettings, a Parcelable, so it fits in a Bundle, that gives a UserListColumnType.
 */
package com.evberio.android.app.radar.search.usecases;

import android.os.Parcelable;

import com.evberio.android.app.talvotia.core.data.model.UserListColumnType;

public final class UserSearchTabContract {

    public interface ViewSettings extends Parcelable {
        UserListColumnType getColumnType();
    }
}
