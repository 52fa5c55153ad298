package com.evberio.android.app.talvotia.core.ui;

import android.os.Parcelable;

import com.evberio.android.app.talvotia.core.data.model.UserListColumnType;

/**
 * Parcelable, so every implementation must also write its column type into the Parcel.
 */
public interface UserListContract$ViewSettings extends Parcelable {
    UserListColumnType getColumnType();

    void setColumnType(UserListColumnType columnType);
}
