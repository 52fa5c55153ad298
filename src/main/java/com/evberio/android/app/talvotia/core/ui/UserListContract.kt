package com.evberio.android.app.talvotia.core.ui

import android.os.Parcelable
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType

object UserListContract {

    /**
     * Parcelable, so every implementation must also write its column type into the Parcel.
     */
    interface ViewSettings : Parcelable {
        var columnType: UserListColumnType
    }
}
