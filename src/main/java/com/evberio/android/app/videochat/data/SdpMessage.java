/*
 * Carries a session description plus the sender's user id, name and picture id as a payload.
 * Unlike the other payloads, the payload type is chosen by the caller rather than fixed. It is
 * serialized by Gson and can also be written to and restored from a Parcel, extending
 * PayloadMessage's parcel layout.
 */
package com.evberio.android.app.videochat.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SdpMessage extends PayloadMessage {
  @SerializedName("version")
  public final int mVersion;
  @SerializedName("sdp")
  public final String mSdp;
  @SerializedName("user_id")
  public final String mUserId;
  @SerializedName("username")
  public final String mUserName;
  @SerializedName("picture_id")
  public final String mPictureId;

  public SdpMessage(String type, String sdp, String userId, String userName, String pictureId) {
    // Leaves callId null, whereas Candidate's short constructor passes an empty string.
    this(type, sdp, userId, userName, pictureId, null);
  }

  public SdpMessage(String type, String sdp, String userId, String userName, String pictureId, String callId) {
    super(type, callId);
    // The version is fixed at 2 for every message built here.
    mVersion = 2;
    mSdp = sdp;
    mUserId = userId;
    mUserName = userName;
    mPictureId = pictureId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // Base fields go first, so the protected constructor must call super(in) before it reads these
    // four strings, in the same order.
    super.writeToParcel(parcel, flags);
    parcel.writeString(mSdp);
    parcel.writeString(mUserId);
    parcel.writeString(mUserName);
    parcel.writeString(mPictureId);
  }

  protected SdpMessage(Parcel in) {
    super(in);
    // The version is not written to the parcel, so it is set to 2 again here.
    mVersion = 2;
    mSdp = in.readString();
    mUserId = in.readString();
    mUserName = in.readString();
    mPictureId = in.readString();
  }

  public static final Parcelable.Creator<SdpMessage> CREATOR = new Parcelable.Creator<SdpMessage>() {
    @Override
    public SdpMessage createFromParcel(Parcel in) {
      return new SdpMessage(in);
    }

    @Override
    public SdpMessage[] newArray(int size) {
      return new SdpMessage[size];
    }
  };
}
