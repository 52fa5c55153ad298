package com.evberio.android.app.contacts.ui.friend_requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.evberio.android.app.profile.data.model.ProfileDom;

/**
 * Row state for one request. The parcel write order must match the read order in the Parcel
 * constructor.
 */
public class PRFriendRequestUser implements Parcelable {
  public static final Parcelable.Creator<PRFriendRequestUser> CREATOR = new Parcelable.Creator<PRFriendRequestUser>() {
    @Override
    public PRFriendRequestUser createFromParcel(Parcel source) {
      return new PRFriendRequestUser(source);
    }

    @Override
    public PRFriendRequestUser[] newArray(int size) {
      return new PRFriendRequestUser[size];
    }
  };
  public ProfileDom profile;
  public boolean flipped;
  public boolean isRequestSent;
  public boolean isRequestInFlight;

  public PRFriendRequestUser(ProfileDom profile) {
    this.profile = profile;
    flipped = false;
    isRequestSent = false;
    isRequestInFlight = false;
  }

  protected PRFriendRequestUser(Parcel in) {
    profile = in.readParcelable(ProfileDom.class.getClassLoader());
    flipped = in.readByte() != 0;
    isRequestSent = in.readByte() != 0;
    isRequestInFlight = in.readByte() != 0;
  }

  /**
   * A row is locked while its request is sent or still running. Locked rows ignore long clicks and
   * show the info text.
   */
  public boolean isLocked() {
    return this.isRequestSent || this.isRequestInFlight;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(final Object o) {
    if (o == null) {
      return false;
    }
    if (this == o)
      return true;

    if (o instanceof PRFriendRequestUser && profile != null) {
      return profile.equals(((PRFriendRequestUser) o).profile);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses profile's hash to stay consistent with equals.
    return profile.hashCode();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(this.profile, flags);
    dest.writeByte(this.flipped ? (byte) 1 : (byte) 0);
    dest.writeByte(this.isRequestSent ? (byte) 1 : (byte) 0);
    dest.writeByte(this.isRequestInFlight ? (byte) 1 : (byte) 0);
  }
}
