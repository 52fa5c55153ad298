/*
 * Holds one account's identity, session, plan flag, capabilities, credentials and e-mail state,
 * with Gson field names given by SerializedName. Constructors build it from a SessionResponse,
 * merging in an older account's credentials and capabilities where needed, or copy an account with
 * new credentials; all constructors but the Parcel one require non-null capabilities and
 * credentials and start with a new PRAccountSettings. Parceling writes and reads the fields in one
 * fixed order. Equality compares most fields, while the hash uses only the user id.
 */
package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evberio.android.app.content.model.login.Credentials;
import com.evberio.android.app.content.model.login.IllegalAccountException;
import com.evberio.android.app.location.UserLocation;
import com.evberio.android.app.utils.StringUtils;

import java.util.Objects;

/**
 * Represents an account
 */
public class PRAccount implements Parcelable {

    @SerializedName("type")
    private final String mType;

    @SerializedName("session_id")
    private String mSessionId;

    @SerializedName("is_plus")
    private boolean mIsPlusUser;

    @SerializedName("user_id")
    private final String mUserId;

    @SerializedName("username")
    private String mUserName;

    @SerializedName("credentials")
    private Credentials mCredentials;

    @SerializedName("online_status")
    private OnlineStatus mOnlineStatus;

    @SerializedName("confirmed_account")
    private boolean confirmedAccount;

    /**
     * The SessionResponse and copy constructors pass null here; a location arrives only through
     * setLocation or from a parcel.
     */
    private UserLocation mLocation;

    private PRAccountSettings mSettings;

    @SerializedName("capabilities")
    private Capabilities mCapabilities;
    private String email;
    private boolean emailVerified;
    private String rejectionState;

    /**
     * Capabilities and credentials must be non-null or requireNonNull throws NullPointerException;
     * settings always start as a new PRAccountSettings, whatever the source of the other values.
     */
    public PRAccount(String userId, String userName, String type, String sessionId,
                     boolean isPlusUser, Capabilities capabilities, OnlineStatus onlineStatus,
                     boolean confirmedAccount, Credentials credentials, UserLocation location,
                     String email, boolean emailVerified, String rejectionState) {
        mUserId = userId;
        mUserName = userName;
        mType = type;
        mSessionId = sessionId;
        mIsPlusUser = isPlusUser;
        mOnlineStatus = onlineStatus;
        this.confirmedAccount = confirmedAccount;
        mSettings = new PRAccountSettings();
        mCapabilities = Objects.requireNonNull(capabilities);
        mCredentials = Objects.requireNonNull(credentials);
        mLocation = location;
        this.email = email;
        this.emailVerified = emailVerified;
        this.rejectionState = rejectionState;
    }

    /**
     * Refreshes an account from a new session response: capabilities fall back to the old
     * account's when the response has none, and credentials always come from the old account.
     * Location is not carried over, and without account info emailVerified is taken as true and
     * rejectionState as null.
     */
    public PRAccount(SessionResponse response, PRAccount old) {
        this(
                response.getUserId(), response.getUserName(), response.getType(), response.getSessionId(),
                response.isPlusUser(),
                response.getCapabilities() != null ? response.getCapabilities() : old.getCapabilities(),
                response.getOnlineStatus(),
                response.isConfirmedAccount(),
                Objects.requireNonNull(old.getCredentials()),
                null,
                response.getEmailInfo() != null ? response.getEmailInfo().getEmail() : null,
                response.getAccountInfo() != null ? response.getAccountInfo().isEmailVerified() : true,
                response.getAccountInfo() != null ? response.getAccountInfo().getRejectionState() : null
        );
    }

    /**
     * Builds an account from a response with the given credentials; there is no capability
     * fallback here, so a response without capabilities makes the main constructor throw
     * NullPointerException.
     */
    public PRAccount(SessionResponse response, Credentials credentials) {
        this(
                response.getUserId(), response.getUserName(), response.getType(), response.getSessionId(),
                response.isPlusUser(),
                response.getCapabilities(),
                response.getOnlineStatus(),
                response.isConfirmedAccount(),
                Objects.requireNonNull(credentials),
                null,
                response.getEmailInfo() != null ? response.getEmailInfo().getEmail() : null,
                response.getAccountInfo() != null ? response.getAccountInfo().isEmailVerified() : true,
                response.getAccountInfo() != null ? response.getAccountInfo().getRejectionState() : null
        );
    }

    /**
     * Copies the old account with other credentials; location becomes null and settings start over
     * as a new PRAccountSettings instead of being copied.
     */
    public PRAccount(PRAccount old, Credentials credentials) {
        this(
                old.mUserId,
                old.mUserName,
                old.mType,
                old.mSessionId,
                old.mIsPlusUser,
                old.mCapabilities,
                old.mOnlineStatus,
                old.confirmedAccount,
                credentials,
                null,
                old.email,
                old.emailVerified,
                old.rejectionState
        );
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
        mSettings = Objects.requireNonNull(settings);
    }

    public void setUserName(String userName) {
        mUserName = Objects.requireNonNull(userName);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later read. confirmedAccount and email are not in the parcel, so they stay false and
     * null.
     */
    public PRAccount(Parcel in) {
        mIsPlusUser = in.readByte() == 1;
        try {
            // A null status is written as the empty string, which valueOf rejects, so it comes
            // back as null here.
            mOnlineStatus = OnlineStatus.valueOf(in.readString());
        } catch (IllegalArgumentException e) {
            mOnlineStatus = null;
        }
        mSessionId = in.readString();
        mType = in.readString();
        mUserId = in.readString();
        mUserName = in.readString();
        mLocation = in.readParcelable(UserLocation.class.getClassLoader());
        mSettings = in.readParcelable(PRAccountSettings.class.getClassLoader());
        mCapabilities = in.readParcelable(Capabilities.class.getClassLoader());
        mCredentials = in.readParcelable(Credentials.class.getClassLoader());
        rejectionState = in.readString();
        emailVerified = (1 == in.readInt());
    }

    /**
     * Throws IllegalAccountException when the user id or user name is null; an empty string
     * passes.
     */
    public void validate() throws IllegalAccountException {
        if (mUserId == null || mUserName == null) {
            throw new IllegalAccountException();
        }
    }

    public boolean hasPrimaryCapability() {
        return mCapabilities.hasPrimaryCapability();
    }

    public boolean hasSecondaryCapability() {
        return mCapabilities.hasSecondaryCapability();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Capabilities getCapabilities() {
        return mCapabilities;
    }

    /**
     * Compares the plan flag, capabilities, type, session id, user id, user name, credentials,
     * online status, location and settings; confirmedAccount, email, emailVerified and
     * rejectionState take no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PRAccount that = (PRAccount) o;

        if (mIsPlusUser != that.mIsPlusUser) {
            return false;
        }
        if (!mCapabilities.equals(that.mCapabilities)) {
            return false;
        }
        if (!Objects.equals(mType, that.mType)) {
            return false;
        }
        if (!Objects.equals(mSessionId, that.mSessionId)) {
            return false;
        }
        if (!mUserId.equals(that.mUserId)) {
            return false;
        }
        if (!mUserName.equals(that.mUserName)) {
            return false;
        }
        if (!mCredentials.equals(that.mCredentials)) {
            return false;
        }
        if (mOnlineStatus != that.mOnlineStatus) {
            return false;
        }
        if (!Objects.equals(mLocation, that.mLocation)) {
            return false;
        }
        return mSettings.equals(that.mSettings);
    }

    public UserLocation getLocation() {
        return mLocation != null ? mLocation : null;
    }

    public OnlineStatus getOnlineStatus() {
        return mOnlineStatus;
    }

    public String getRejectionState() {
        return rejectionState;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public PRAccountSettings getSettings() {
        return mSettings;
    }

    public Credentials getCredentials() {
        return mCredentials;
    }

    public String getType() {
        return mType;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    @Override
    public int hashCode() {
        // Uses the user id alone, which stays consistent with equals because equal accounts must
        // have equal user ids.
        return mUserId.hashCode();
    }

    /**
     * Restricted means the capabilities do not report themselves as unrestricted.
     */
    public boolean isCapabilityRestricted() {
        return !mCapabilities.isUnrestricted();
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return "PRAccount{" +
                "mCapabilities=" + mCapabilities +
                ", mType='" + mType + '\'' +
                ", mSessionId='" + mSessionId + '\'' +
                ", mIsPlusUser=" + mIsPlusUser +
                ", mUserId='" + mUserId + '\'' +
                ", mUserName='" + mUserName + '\'' +
                ", mCredentials=" + mCredentials +
                ", mOnlineStatus=" + mOnlineStatus +
                ", confirmedAccount=" + confirmedAccount +
                ", mLocation=" + mLocation +
                ", mSettings=" + mSettings +
                ", email=" + email +
                ", emailVerified=" + emailVerified +
                '}';
    }

    public boolean isConfirmedAccount() {
        return confirmedAccount;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    /**
     * True only for a non-null, non-empty session id, so the empty string a parcel gives back for
     * a null id also counts as no session.
     */
    public boolean hasSessionId() {
        return !StringUtils.isNullOrEmpty(mSessionId);
    }

    /**
     * Factory the platform uses to rebuild accounts from a parcel through the Parcel constructor.
     */
    public static final Creator<PRAccount> CREATOR = new Creator<PRAccount>() {
        @Override
        public PRAccount createFromParcel(Parcel in) {
            return new PRAccount(in);
        }

        @Override
        public PRAccount[] newArray(int size) {
            return new PRAccount[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor. Null strings are written as empty
        // strings, so after a round trip a null type, session id, user id or user name reads back
        // as empty; rejectionState is written as it is.
        dest.writeByte((byte) (mIsPlusUser ? 1 : 0));
        dest.writeString(mOnlineStatus == null ? "" : mOnlineStatus.name());
        dest.writeString(mSessionId == null ? "" : mSessionId);
        dest.writeString(mType == null ? "" : mType);
        dest.writeString(mUserId == null ? "" : mUserId);
        dest.writeString(mUserName == null ? "" : mUserName);
        dest.writeParcelable(mLocation, flags);
        dest.writeParcelable(mSettings, flags);
        dest.writeParcelable(mCapabilities, flags);
        dest.writeParcelable(mCredentials, flags);
        dest.writeString(rejectionState);
        dest.writeInt(emailVerified ? 1 : 0);
    }

    public boolean isPlusUser() {
        return mIsPlusUser;
    }

    public void setCredentials(Credentials credentials) {
        this.mCredentials = credentials;
    }

    /**
     * Fixed account type names kept as string constants; nothing in this class checks mType
     * against them.
     */
    public class Type {
        public static final String CLUB = "CLUB";
        public static final String ROMEO = "ROMEO";
        public static final String ESCORT = "ESCORT";
    }
}
