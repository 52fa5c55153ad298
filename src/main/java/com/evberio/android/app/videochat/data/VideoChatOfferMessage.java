/*
 * Holds an offer's session description with a version and the sender's user id, name and picture
 * id. It is parcelled field by field and also mapped by Gson, with no constructor taking values.
 */
package com.evberio.android.app.videochat.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VideoChatOfferMessage implements Parcelable {
  @SerializedName("type")
  public final String mType;
  @SerializedName("sdp")
  public final String mSdp;
  @SerializedName("version")
  public final int mVersion;
  @SerializedName("user_id")
  public final String mUserId;
  @SerializedName("username")
  public final String mUserName;
  @SerializedName("picture_id")
  public final String mPictureId;

  public VideoChatOfferMessage(Parcel parcel) {
    mType = parcel.readString();
    mSdp = parcel.readString();
    // The version is an int read between strings, so writeInt in writeToParcel must sit at the
    // same position. A mismatch would misread every later field.
    mVersion = parcel.readInt();
    mUserId = parcel.readString();
    mUserName = parcel.readString();
    mPictureId = parcel.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    return "VideoChatOfferMessage{" +
        "mType='" + mType + '\'' +
        ", mSdp='" + mSdp + '\'' +
        ", mVersion=" + mVersion +
        ", mUserId='" + mUserId + '\'' +
        ", mUserName='" + mUserName + '\'' +
        ", mDeviceUid='" + mPictureId + '\'' +
        '}';
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(mType);
    parcel.writeString(mSdp);
    // SdpMessage resets its version to 2 on read, but here the version travels through the parcel
    // as written.
    parcel.writeInt(mVersion);
    parcel.writeString(mUserId);
    parcel.writeString(mUserName);
    parcel.writeString(mPictureId);
  }

  public static final Parcelable.Creator<VideoChatOfferMessage> CREATOR =
      new Parcelable.Creator<VideoChatOfferMessage>() {
        @Override
        public VideoChatOfferMessage createFromParcel(Parcel parcel) {
          return new VideoChatOfferMessage(parcel);
        }

        @Override
        public VideoChatOfferMessage[] newArray(int size) {
          return new VideoChatOfferMessage[size];
        }
      };
}
