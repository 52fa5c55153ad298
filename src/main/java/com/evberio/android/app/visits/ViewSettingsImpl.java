/*
 * Holds a list view's column type and an enabled flag, persisting only the column type through
 * ViewSettingsStore. The store entry is chosen by an integer key together with the account's plus
 * status. The constructor reads the stored column type, and setColumnType writes to the store
 * before updating the field, so the object and the store stay in step. Parcelling writes storeKey,
 * account, the column ordinal and enabled in that order, and the Parcel constructor must read them
 * back in exactly that order. The enabled flag lives only in memory and in the parcel.
 */
package com.evberio.android.app.visits;

import android.os.Parcel;
import android.os.Parcelable;

import com.evberio.android.app.authentication.account.data.local.model.PRAccount;
import com.evberio.android.app.content.provider.AccountManager;
import com.evberio.android.app.store.ViewSettingsStore;
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType;

public class ViewSettingsImpl implements VisitsContract.ViewSettings {
    public static final Parcelable.Creator<ViewSettingsImpl> CREATOR = new ViewSettingsCreator();
    private final PRAccount account;
    private UserListColumnType columnType;
    private boolean enabled;
    private final int storeKey;
    private final ViewSettingsStore settingsStore;

    @Override
    public boolean isPremium() {
        return account.isPlusUser();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public UserListColumnType getColumnType() {
        return columnType;
    }

    @Override
    public void setColumnType(UserListColumnType columnType) {
        settingsStore.saveColumnType(storeKey, columnType, account.isPlusUser());
        this.columnType = columnType;
    }

    public ViewSettingsImpl() {
        this(AccountManager.getInstance().getCurrentAccount(), ViewSettingsStore.getInstance(), 2);
    }

    public ViewSettingsImpl(PRAccount account, ViewSettingsStore settingsStore, int storeKey) {
        this.account = account;
        this.settingsStore = settingsStore;
        this.storeKey = storeKey;
        // The initial column type depends on the plus status at construction time; the field is
        // not re-read from the store afterwards, only replaced by setColumnType.
        this.columnType = this.settingsStore.getColumnType(this.storeKey, this.account.isPlusUser());
    }

    ViewSettingsImpl(Parcel in) {
        // The store isn't parcelled, so a restored object takes the shared singleton, while its
        // column type comes from the parcel rather than from a fresh store read.
        this.settingsStore = ViewSettingsStore.getInstance();
        this.storeKey = in.readInt();
        this.account = in.readParcelable(PRAccount.class.getClassLoader());
        int tmpColumnType = in.readInt();
        // -1 marks a null column type; any other value is used as an ordinal, so 1 gives the
        // second declared constant of UserListColumnType.
        this.columnType = tmpColumnType == -1 ? null : UserListColumnType.values()[tmpColumnType];
        this.enabled = in.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.storeKey);
        dest.writeParcelable(this.account, flags);
        dest.writeInt(this.columnType == null ? -1 : this.columnType.ordinal());
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
    }
}
