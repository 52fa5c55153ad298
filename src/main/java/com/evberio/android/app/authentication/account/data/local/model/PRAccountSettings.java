/*
 * Holds per-account settings: search settings, a login counter, the last message update value and
 * a deprecated validated-messages flag. The settings are parceled field by field in a fixed order.
 * toString renders only the scalar fields as a JSON object keyed by the KEY_ constants and leaves
 * out the search settings.
 */
package com.evberio.android.app.authentication.account.data.local.model;

import timber.log.Timber;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evberio.android.app.talvotia.core.data.model.SearchSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class PRAccountSettings implements Parcelable {
    public static final Creator<PRAccountSettings> CREATOR = new SettingsCreator();
    public static final String KEY_LAST_MESSAGE_UPDATE = "last_message_update";
    @Deprecated
    public static final String KEY_MESSAGES_VALIDATED = "KEY_MESSAGES_VALIDATED";
    public static final String KEY_LOGIN_COUNTER = "COLUMN_LOGIN_COUNTER";
    public String mLastMessageUpdate;
    public int mLoginCounter;
    private SearchSettings mSearchSettings;
    private boolean mValidatedMessages;

    static class SettingsCreator implements Creator<PRAccountSettings> {
        SettingsCreator() {
        }

        @Override
        public PRAccountSettings createFromParcel(Parcel parcel) {
            return new PRAccountSettings(parcel);
        }

        @Override
        public PRAccountSettings[] newArray(int size) {
            return new PRAccountSettings[size];
        }
    }

    /**
     * A new object starts with default search settings, a login counter of zero, no last update
     * and messages not validated.
     */
    public PRAccountSettings() {
        this.mSearchSettings = new SearchSettings();
    }

    /**
     * Reads in the order writeToParcel writes: search settings, login counter, last update, then
     * the validated flag.
     */
    public PRAccountSettings(Parcel parcel) {
        this.mSearchSettings = (SearchSettings) parcel.readParcelable(SearchSettings.class.getClassLoader());
        this.mLoginCounter = parcel.readInt();
        this.mLastMessageUpdate = parcel.readString();
        // A null last update is written as the empty string, so an empty value read back is turned
        // into null again. A last update that really was empty also comes back as null.
        if (TextUtils.isEmpty(this.mLastMessageUpdate)) {
            this.mLastMessageUpdate = null;
        }
        // Any nonzero byte counts as true; writeToParcel only writes 0 or 1.
        this.mValidatedMessages = parcel.readByte() != (byte) 0;
    }

    public String getLastMessageUpdate() {
        return this.mLastMessageUpdate;
    }

    public SearchSettings getSearchSettings() {
        return this.mSearchSettings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setLastMessageUpdate(String lastMessageUpdate) {
        this.mLastMessageUpdate = lastMessageUpdate;
    }

    public void setLoginCounter(int loginCounter) {
        this.mLoginCounter = loginCounter;
    }

    @Deprecated
    public void setValidatedMessages(boolean validatedMessages) {
        this.mValidatedMessages = validatedMessages;
    }

    public void setSearchSettings(SearchSettings searchSettings) {
        this.mSearchSettings = searchSettings;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_LOGIN_COUNTER, this.mLoginCounter);
            jsonObject.put(KEY_MESSAGES_VALIDATED, this.mValidatedMessages);
            // The last update key is left out entirely when no value is set, rather than written
            // as null.
            if (this.mLastMessageUpdate != null) {
                jsonObject.put(KEY_LAST_MESSAGE_UPDATE, this.mLastMessageUpdate);
            }
        } catch (JSONException e) {
            // A JSONException is only logged, and the keys added before the failure are still
            // returned.
            Timber.tag(getClass().getSimpleName()).e(e);
        }
        return jsonObject.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.mSearchSettings, flags);
        parcel.writeInt(this.mLoginCounter);
        String lastMessageUpdate = this.mLastMessageUpdate;
        if (lastMessageUpdate == null) {
            lastMessageUpdate = "";
        }
        parcel.writeString(lastMessageUpdate);
        parcel.writeByte((byte) (this.mValidatedMessages ? 1 : 0));
    }
}
