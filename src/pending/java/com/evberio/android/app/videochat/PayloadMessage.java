/*
 * A message with a type and a call id that Gson maps to the JSON keys "type" and "call_id", and
 * that can also travel in a Parcel. writeToParcel and the Parcel constructor must read and write
 * the fields in the same order. The parcel creator comes from PayloadMessageCreator.
 */
package com.evberio.android.app.videochat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PayloadMessage implements Parcelable {

  @SerializedName("call_id")
  public String callId;

  @SerializedName("type")
  public final String type;

  public PayloadMessage(String type, String callId) {
    this.type = type;
    this.callId = callId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes type first, then callId; the Parcel constructor reads them back in that order.
    dest.writeString(this.type);
    dest.writeString(this.callId);
  }

  protected PayloadMessage(Parcel in) {
    this.type = in.readString();
    this.callId = in.readString();
  }

  public static final Creator<PayloadMessage> CREATOR = new PayloadMessageCreator();
}
