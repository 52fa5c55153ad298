/*
 * Holds the signed-in account: identity, session id, type, plus status, capabilities, credentials,
 * online status, location, settings and e-mail state, with Gson field names for JSON mapping.
 * Accounts are built from a session response, keeping credentials or capabilities from an earlier
 * account, copied with new credentials, or restored from a Parcel. Capabilities and credentials
 * must be non-null whenever the main constructor runs, and each constructor creates a fresh
 * settings object, so settings are never carried over by a copy. writeToParcel and the Parcel
 * constructor must keep the same field order, and null strings other than the rejection state are
 * written as empty strings.
 */
package com.evberio.android.app.authentication.account.data.local.model;

import android.text.TextUtils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evberio.android.app.authentication.core.data.exception.IllegalAccountException;
import com.evberio.android.app.authentication.core.data.model.Capabilities;
import com.evberio.android.app.authentication.core.data.model.SessionResponse;
import com.evberio.android.app.location.data.model.UserLocation;

import java.util.Objects;

public class PRAccount implements Parcelable {
    /**
     * Required by Parcelable; the creator just forwards to the Parcel constructor.
     */
    public static final Creator<PRAccount> CREATOR = new AccountCreator();
    @SerializedName("confirmed_account")
    private boolean confirmedAccount;
    private String email;
    private boolean emailVerified;
    @SerializedName("capabilities")
    private Capabilities mCapabilities;
    @SerializedName("credentials")
    private Credentials mCredentials;
    @SerializedName("is_plus")
    private boolean mIsPlusUser;
    private UserLocation mLocation;
    @SerializedName("online_status")
    private OnlineStatus mOnlineStatus;
    private PRAccountSettings mSettings;
    @SerializedName("session_id")
    private String mSessionId;
    @SerializedName("type")
    private final String mType;
    @SerializedName("user_id")
    private final String mUserId;
    @SerializedName("username")
    private String mUserName;
    private String rejectionState;

    static class AccountCreator implements Creator<PRAccount> {
        AccountCreator() {
        }

        @Override
        public PRAccount createFromParcel(Parcel parcel) {
            return new PRAccount(parcel);
        }

        @Override
        public PRAccount[] newArray(int size) {
            return new PRAccount[size];
        }
    }

    /**
     * Known account type names as constants; mType is a plain String and is not checked against
     * them anywhere here.
     */
    public class Type {
        public static final String CLUB = "CLUB";
        public static final String ESCORT = "ESCORT";
        public static final String ROMEO = "ROMEO";

        public Type() {
        }
    }

    /**
     * Every constructor except the Parcel one delegates here. requireNonNull makes a null
     * capabilities or credentials throw NullPointerException, and settings always start as a new
     * PRAccountSettings rather than taking a value from any argument.
     */
    public PRAccount(String userId, String userName, String type, String sessionId, boolean isPlusUser, Capabilities capabilities, OnlineStatus onlineStatus, boolean confirmedAccount, Credentials credentials, UserLocation location, String email, boolean emailVerified, String rejectionState) {
        this.mUserId = userId;
        this.mUserName = userName;
        this.mType = type;
        this.mSessionId = sessionId;
        this.mIsPlusUser = isPlusUser;
        this.mOnlineStatus = onlineStatus;
        this.confirmedAccount = confirmedAccount;
        this.mSettings = new PRAccountSettings();
        this.mCapabilities = Objects.requireNonNull(capabilities);
        this.mCredentials = Objects.requireNonNull(credentials);
        this.mLocation = location;
        this.email = email;
        this.emailVerified = emailVerified;
        this.rejectionState = rejectionState;
    }

    /**
     * Builds an account from a session response plus the previous account. Missing capabilities
     * fall back to the previous account's, and credentials always come from it. Location is reset
     * to null. Without a profile, emailVerified defaults to true and rejectionState to
     * null.
     */
    public PRAccount(SessionResponse sessionResponse, PRAccount account) {
        // The previous account must be non-null, because its credentials are read even when the
        // session response carries its own capabilities.
        this(sessionResponse.getUserId(), sessionResponse.getUserName(), sessionResponse.getType(), sessionResponse.getSessionId(), sessionResponse.isPlusUser(),
                sessionResponse.getCapabilities() != null ? sessionResponse.getCapabilities() : account.getCapabilities(),
                sessionResponse.getOnlineStatus(), sessionResponse.getConfirmedAccount(),
                Objects.requireNonNull(account.getCredentials()), null,
                sessionResponse.getAccountResponse() != null ? sessionResponse.getAccountResponse().getUserEmail() : null,
                sessionResponse.getProfileResponse() != null ? sessionResponse.getProfileResponse().getEmailVerified() : true,
                sessionResponse.getProfileResponse() != null ? sessionResponse.getProfileResponse().getRejectionState() : null);
    }

    /**
     * There is no fallback for capabilities here, so a session response without them makes the
     * delegated constructor throw NullPointerException. The e-mail comes from the account response
     * when there is one, otherwise it is null.
     */
    public PRAccount(SessionResponse sessionResponse, Credentials credentials) {
        this(sessionResponse.getUserId(), sessionResponse.getUserName(), sessionResponse.getType(), sessionResponse.getSessionId(), sessionResponse.isPlusUser(),
                sessionResponse.getCapabilities(), sessionResponse.getOnlineStatus(), sessionResponse.getConfirmedAccount(),
                Objects.requireNonNull(credentials), null,
                sessionResponse.getAccountResponse() != null ? sessionResponse.getAccountResponse().getUserEmail() : null,
                sessionResponse.getProfileResponse() != null ? sessionResponse.getProfileResponse().getEmailVerified() : true,
                sessionResponse.getProfileResponse() != null ? sessionResponse.getProfileResponse().getRejectionState() : null);
    }

    public PRAccount(PRAccount account, Credentials credentials) {
        // Copies every field except location, which is reset to null, and settings, which become a
        // new object; the given credentials must be non-null.
        this(account.mUserId, account.mUserName, account.mType, account.mSessionId, account.mIsPlusUser, account.mCapabilities, account.mOnlineStatus, account.confirmedAccount, credentials, null, account.email, account.emailVerified, account.rejectionState);
    }

    public PRAccount(Parcel parcel) {
        // Starts false and is set true only when the stored int is exactly 1, which is what
        // writeToParcel writes for true.
        boolean verified = false;
        this.mIsPlusUser = parcel.readByte() == (byte) 1;
        try {
            // A null status was written as the empty string, and valueOf("") throws
            // IllegalArgumentException, which maps it back to null; an unknown name ends up null
            // the same way.
            this.mOnlineStatus = OnlineStatus.valueOf(parcel.readString());
        } catch (IllegalArgumentException unused) {
            this.mOnlineStatus = null;
        }
        // A session id, type, user id or user name that was null when written comes back as the
        // empty string, not null.
        this.mSessionId = parcel.readString();
        this.mType = parcel.readString();
        this.mUserId = parcel.readString();
        this.mUserName = parcel.readString();
        this.mLocation = (UserLocation) parcel.readParcelable(UserLocation.class.getClassLoader());
        this.mSettings = (PRAccountSettings) parcel.readParcelable(PRAccountSettings.class.getClassLoader());
        this.mCapabilities = (Capabilities) parcel.readParcelable(Capabilities.class.getClassLoader());
        this.mCredentials = (Credentials) parcel.readParcelable(Credentials.class.getClassLoader());
        this.rejectionState = parcel.readString();
        if (1 == parcel.readInt()) {
            verified = true;
        }
        this.emailVerified = verified;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public void setLocation(UserLocation location) {
        this.mLocation = location;
    }

    public void setOnlineStatus(OnlineStatus onlineStatus) {
        this.mOnlineStatus = onlineStatus;
    }

    public void setPlusUser(boolean isPlusUser) {
        this.mIsPlusUser = isPlusUser;
    }

    public void setRejectionState(String rejectionState) {
        this.rejectionState = rejectionState;
    }

    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }

    public void setSettings(PRAccountSettings settings) {
        this.mSettings = Objects.requireNonNull(settings);
    }

    public void setUserName(String userName) {
        this.mUserName = Objects.requireNonNull(userName);
    }

    public void setCredentials(Credentials credentials) {
        this.mCredentials = credentials;
    }

    /**
     * Only null fails. An empty string, such as one restored from a parcel where null was written,
     * passes.
     */
    public void validate() throws IllegalAccountException {
        if (this.mUserId == null || this.mUserName == null) {
            throw new IllegalAccountException();
        }
    }

    /**
     * Both capability checks read flags from mCapabilities, which has no setter, so their results
     * change only when a new account object is built.
     */
    public boolean hasPrimaryCapability() {
        return this.mCapabilities.getCanSeePlusHistory();
    }

    public boolean hasSecondaryCapability() {
        return this.mCapabilities.getCanShareReferral();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Capabilities getCapabilities() {
        return this.mCapabilities;
    }

    /**
     * Compares plus flag, capabilities, type, session id, user id, user name, credentials, online
     * status, location and settings. E-mail, its verification, rejection state and the confirmed
     * flag are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PRAccount account = (PRAccount) obj;
        if (this.mIsPlusUser != account.mIsPlusUser) {
            return false;
        }
        if (!this.mCapabilities.equals(account.mCapabilities)) {
            return false;
        }
        if (!Objects.equals(this.mType, account.mType)) {
            return false;
        }
        if (!Objects.equals(this.mSessionId, account.mSessionId) || !this.mUserId.equals(account.mUserId) || !Objects.equals(this.mUserName, account.mUserName) || !this.mCredentials.equals(account.mCredentials) || this.mOnlineStatus != account.mOnlineStatus || !Objects.equals(this.mLocation, account.mLocation) || !this.mSettings.equals(account.mSettings)) {
            return false;
        }
        return true;
    }

    public Credentials getCredentials() {
        return this.mCredentials;
    }

    @Override
    public int hashCode() {
        // Uses only the user id. Since equals requires equal user ids, equal accounts always share
        // a hash code.
        return this.mUserId.hashCode();
    }

    public String getEmail() {
        return this.email;
    }

    public UserLocation getLocation() {
        UserLocation userLocation = this.mLocation;
        if (userLocation != null) {
            return userLocation;
        }
        return null;
    }

    public OnlineStatus getOnlineStatus() {
        return this.mOnlineStatus;
    }

    public String getRejectionState() {
        return this.rejectionState;
    }

    public String getSessionId() {
        return this.mSessionId;
    }

    public PRAccountSettings getSettings() {
        return this.mSettings;
    }

    public String getType() {
        return this.mType;
    }

    public String getUserId() {
        return this.mUserId;
    }

    public String getUserName() {
        return this.mUserName;
    }

    /**
     * True exactly when the capabilities do not allow buying recurring plus.
     */
    public boolean isRestricted() {
        return !this.mCapabilities.getCanBuyRecurringPlus();
    }

    @Override
    public String toString() {
        return "PRAccount{mCapabilities=" + this.mCapabilities + ", mType='" + this.mType + '\'' + ", mSessionId='" + this.mSessionId + '\'' + ", mIsPlusUser=" + this.mIsPlusUser + ", mUserId='" + this.mUserId + '\'' + ", mUserName='" + this.mUserName + '\'' + ", mCredentials=" + this.mCredentials + ", mOnlineStatus=" + this.mOnlineStatus + ", confirmedAccount=" + this.confirmedAccount + ", mLocation=" + this.mLocation + ", mSettings=" + this.mSettings + ", email=" + this.email + ", emailVerified=" + this.emailVerified + '}';
    }

    public boolean isConfirmedAccount() {
        return this.confirmedAccount;
    }

    public boolean isEmailVerified() {
        return this.emailVerified;
    }

    public boolean hasSessionId() {
        // TextUtils.isEmpty treats null and the empty string alike, so a session id restored as
        // empty from a parcel counts as absent.
        return !TextUtils.isEmpty(this.mSessionId);
    }

    /**
     * A complete account is one that is signed in, that is, holds a session id.
     */
    public boolean isComplete() {
        return hasSessionId();
    }

    public boolean isPlusUser() {
        return this.mIsPlusUser;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the Parcel constructor field by field; a new field has to be
        // written and read at the same position.
        parcel.writeByte((byte) (this.mIsPlusUser ? 1 : 0));
        // A shared placeholder for null strings, reused for every string field below except the
        // rejection state.
        String str = "";
        parcel.writeString(this.mOnlineStatus == null ? str : this.mOnlineStatus.name());
        parcel.writeString(this.mSessionId == null ? str : this.mSessionId);
        parcel.writeString(this.mType == null ? str : this.mType);
        parcel.writeString(this.mUserId == null ? str : this.mUserId);
        // str is still the empty string at this point, so a null user name is written as empty.
        if (this.mUserName != null) {
            str = this.mUserName;
        }
        parcel.writeString(str);
        parcel.writeParcelable(this.mLocation, flags);
        parcel.writeParcelable(this.mSettings, flags);
        parcel.writeParcelable(this.mCapabilities, flags);
        parcel.writeParcelable(this.mCredentials, flags);
        // Written as is, because Parcel.writeString accepts null, so a null rejection state stays
        // null across the round trip.
        parcel.writeString(this.rejectionState);
        // Written as an int rather than a byte, matching readInt and the check against 1 in the
        // Parcel constructor.
        parcel.writeInt(this.emailVerified ? 1 : 0);
    }
}
