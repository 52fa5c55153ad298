/*
 * Declares the parcelable view settings of the visits list: its column type, an enabled flag and
 * whether the account is premium.
 */
package com.evberio.android.app.visits;

import android.os.Parcelable;

import com.evberio.android.app.talvotia.core.data.model.UserListColumnType;

public final class VisitsContract {

    public interface ViewSettings extends Parcelable {
        boolean isEnabled();

        void setColumnType(UserListColumnType columnType);

        void setEnabled(boolean enabled);

        UserListColumnType getColumnType();

        /**
         * VisitsPresenter.changeColumnType refuses GRID_BIG while this returns false.
         */
        boolean isPremium();
    }
}
