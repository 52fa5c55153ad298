/*
 * Base for payloads carried inside a signal: a type string and a call id. Gson serializes it, and
 * it is Parcelable so it can travel through a Parcel.
 */
package com.evberio.android.app.videochat.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PayloadMessage implements Parcelable {
  @SerializedName("type")
  public final String type;
  @SerializedName("call_id")
  public String callId;

  public PayloadMessage(String type, String callId) {
    this.type = type;
    this.callId = callId;
  }

  /**
   * Reads in the same order that writeToParcel writes, type then callId. Subclasses append their
   * own fields after these two.
   */
  protected PayloadMessage(Parcel in) {
    type = in.readString();
    callId = in.readString();
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(type);
    parcel.writeString(callId);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<PayloadMessage> CREATOR =
      new Parcelable.Creator<PayloadMessage>() {
        @Override
        public PayloadMessage createFromParcel(Parcel parcel) {
          // Always builds a plain PayloadMessage, so subclass fields are not restored through this
          // creator.
          return new PayloadMessage(parcel);
        }

        @Override
        public PayloadMessage[] newArray(int size) {
          return new PayloadMessage[size];
        }
      };
}
