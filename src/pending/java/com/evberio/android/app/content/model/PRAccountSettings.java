/*
 * Holds per-account settings (search settings, a login counter, a last-message-update string and a
 * deprecated validated-messages flag) and moves them through an Android Parcel or renders them as
 * JSON text. The parcel constructor reads fields in exactly the order writeToParcel writes them:
 * search settings, int counter, string, then one byte for the flag. toString emits only the
 * counter, the flag and, when non-null, the last update, and leaves the search settings out of the
 * JSON.
 */
package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evberio.android.app.radar.model.SearchSettings;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PRAccountSettings implements Parcelable {

    public static final String KEY_LAST_MESSAGE_UPDATE = "last_message_update";

    public static final String KEY_LOGIN_COUNTER = "COLUMN_LOGIN_COUNTER";

    @Deprecated
    public static final String KEY_MESSAGES_VALIDATED = "KEY_MESSAGES_VALIDATED";

    private SearchSettings mSearchSettings;
    public int mLoginCounter;
    public String mLastMessageUpdate;
    private boolean mValidatedMessages;


    public static final Creator<PRAccountSettings> CREATOR = new Creator<PRAccountSettings>() {
        @Override
        public PRAccountSettings createFromParcel(Parcel in) {
            return new PRAccountSettings(in);
        }

        @Override
        public PRAccountSettings[] newArray(int size) {
            return new PRAccountSettings[size];
        }
    };

    /**
     * A fresh instance starts with new search settings, counter 0 and no last update, so
     * getSearchSettings stays non-null until setSearchSettings replaces it.
     */
    public PRAccountSettings() {
        mSearchSettings = new SearchSettings();
    }

    public PRAccountSettings(Parcel in) {
        mSearchSettings = in.readParcelable(SearchSettings.class.getClassLoader());
        mLoginCounter = in.readInt();
        mLastMessageUpdate = in.readString();
        // Undoes the empty-string encoding in writeToParcel, so an empty value sent by the writer
        // also comes back as null rather than an empty string.
        if (TextUtils.isEmpty(mLastMessageUpdate)) {
            mLastMessageUpdate = null;
        }

        // Any nonzero byte reads as true; the writer only ever sends 1 or 0.
        mValidatedMessages = in.readByte() != 0;
    }

    public String getLastMessageUpdate() {
        return mLastMessageUpdate;
    }

    public SearchSettings getSearchSettings() {
        return mSearchSettings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mSearchSettings, flags);
        dest.writeInt(mLoginCounter);

        // null is written as an empty string and read back as null
        dest.writeString(mLastMessageUpdate == null ? "" : mLastMessageUpdate);
        dest.writeByte((byte) (mValidatedMessages ? 1 : 0));
    }

    public void setLastMessageUpdate(String lastMessageUpdate) {
        this.mLastMessageUpdate = lastMessageUpdate;
    }

    public void setLoginCounter(int loginCounter) {
        this.mLoginCounter = loginCounter;
    }

    @Deprecated
    public void setValidatedMessages(boolean isValidated) {
        this.mValidatedMessages = isValidated;
    }

    public void setSearchSettings(SearchSettings searchSettings) {
        this.mSearchSettings = searchSettings;
    }

    @NonNull
    @Override
    public String toString() {

        JSONObject object = new JSONObject();
        try {
            object.put(KEY_LOGIN_COUNTER, mLoginCounter);
            object.put(KEY_MESSAGES_VALIDATED, mValidatedMessages);
            // The key is left out entirely when there is no update, so consumers of this JSON must
            // treat its absence as null.
            if (mLastMessageUpdate != null) {
                object.put(KEY_LAST_MESSAGE_UPDATE, mLastMessageUpdate);
            }
        } catch (JSONException e) {
            Logger.tag(this.getClass().getSimpleName()).e(e);
        }


        return object.toString();
    }
}
