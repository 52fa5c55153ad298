/*
 * Wraps a user profile in a friend request together with three flags: marked to ignore, accept in
 * progress and ignore in progress. Instances travel through an Android Parcel, profile first and
 * then one byte per flag in that fixed order, which the parcel constructor must mirror. Equality
 * and hashing look at the wrapped profile alone, so flag state never affects them.
 */
package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evberio.android.app.content.model.profile.ProfileDom;

public class PRFriendRequestUser implements Parcelable {

    public ProfileDom mUser;
    public boolean mToIgnore;
    public boolean mBeingAccepted;
    public boolean mBeingIgnored;

    public static final Creator<PRFriendRequestUser> CREATOR = new Creator<PRFriendRequestUser>() {
        @Override
        public PRFriendRequestUser createFromParcel(Parcel in) {
            return new PRFriendRequestUser(in);
        }

        @Override
        public PRFriendRequestUser[] newArray(int size) {
            return new PRFriendRequestUser[size];
        }
    };

    public PRFriendRequestUser(ProfileDom user) {
        mUser = user;
        mToIgnore = false;
        mBeingAccepted = false;
        mBeingIgnored = false;
    }

    protected PRFriendRequestUser(Parcel in) {
        mUser = in.readParcelable(ProfileDom.class.getClassLoader());
        mToIgnore = in.readByte() != 0;
        mBeingAccepted = in.readByte() != 0;
        mBeingIgnored = in.readByte() != 0;
    }

    /**
     * True while either an accept or an ignore is underway; mToIgnore does not count toward this.
     */
    public boolean isBeingProcessed() {
        return mBeingAccepted || mBeingIgnored;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mUser, flags);
        dest.writeByte((byte) (mToIgnore ? 1 : 0));
        dest.writeByte((byte) (mBeingAccepted ? 1 : 0));
        dest.writeByte((byte) (mBeingIgnored ? 1 : 0));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (this == obj) return true;
        if (obj instanceof  PRFriendRequestUser) {
            // Two wrappers whose profiles are both null are not equal, even though they hold the
            // same profile value.
            return mUser != null && mUser.equals(((PRFriendRequestUser) obj).mUser);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes by the profile alone to match equals, so sets and maps keyed by this type ignore
        // flag changes.
        return mUser.hashCode();
    }
}
