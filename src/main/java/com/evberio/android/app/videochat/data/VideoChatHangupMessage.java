/*
 * Holds a hangup with a device UUID and a reason kept as a raw String rather than a HangupReason.
 * Values outside that enum therefore pass through unchanged. It is read from a Parcel or filled by
 * Gson.
 */
package com.evberio.android.app.videochat.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VideoChatHangupMessage implements Parcelable {
  @SerializedName("type")
  public final String mType;
  @SerializedName("device_uuid")
  public final String mDeviceUID;
  @SerializedName("reason")
  public final String mReason;

  /**
   * The field order here is type, device UUID, then reason, matching writeToParcel. Changing one
   * side alone would read each string back into the wrong field.
   */
  public VideoChatHangupMessage(Parcel parcel) {
    mType = parcel.readString();
    mDeviceUID = parcel.readString();
    mReason = parcel.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    return "VideoChatHangupMessage{" +
        "mType='" + mType + '\'' +
        ", mReason='" + mReason + '\'' +
        ", mDeviceUid='" + mDeviceUID + '\'' +
        '}';
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(mType);
    parcel.writeString(mDeviceUID);
    parcel.writeString(mReason);
  }

  public static final Parcelable.Creator<VideoChatHangupMessage> CREATOR =
      new Parcelable.Creator<VideoChatHangupMessage>() {
        @Override
        public VideoChatHangupMessage createFromParcel(Parcel parcel) {
          return new VideoChatHangupMessage(parcel);
        }

        @Override
        public VideoChatHangupMessage[] newArray(int size) {
          return new VideoChatHangupMessage[size];
        }
      };
}
