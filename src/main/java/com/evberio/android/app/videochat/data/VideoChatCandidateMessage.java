/*
 * Represents an ICE candidate with a device UUID, keeping every field as a String, the index
 * included. It is built only from a Parcel or by Gson, since no constructor takes values. It
 * writes itself back in the same field order it reads.
 */
package com.evberio.android.app.videochat.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VideoChatCandidateMessage implements Parcelable {
  @SerializedName("type")
  public final String mType;
  @SerializedName("device_uuid")
  public final String mDeviceUid;
  @SerializedName("mid")
  public final String mMid;
  /**
   * Candidate's index is an int, but this one is a String, so it must be parsed before an
   * IceCandidate can be built from it.
   */
  @SerializedName("index")
  public final String mIndex;
  @SerializedName("sdp")
  public final String mSdp;

  /**
   * Reads type, device UUID, mid, index and sdp in that order. writeToParcel must keep the same
   * order, or every later field shifts into the wrong member.
   */
  public VideoChatCandidateMessage(Parcel parcel) {
    mType = parcel.readString();
    mDeviceUid = parcel.readString();
    mMid = parcel.readString();
    mIndex = parcel.readString();
    mSdp = parcel.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    return "VideoChatCandidateMessage{" +
        "mType='" + mType + '\'' +
        ", mDeviceUid='" + mDeviceUid + '\'' +
        ", mMid='" + mMid + '\'' +
        ", mIndex='" + mIndex + '\'' +
        ", mSdp='" + mSdp + '\'' +
        '}';
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(mType);
    parcel.writeString(mDeviceUid);
    parcel.writeString(mMid);
    parcel.writeString(mIndex);
    parcel.writeString(mSdp);
  }

  public static final Parcelable.Creator<VideoChatCandidateMessage> CREATOR =
      new Parcelable.Creator<VideoChatCandidateMessage>() {
        @Override
        public VideoChatCandidateMessage createFromParcel(Parcel parcel) {
          return new VideoChatCandidateMessage(parcel);
        }

        @Override
        public VideoChatCandidateMessage[] newArray(int size) {
          return new VideoChatCandidateMessage[size];
        }
      };
}
