/*
 * Signals the end of a call with a HangupReason, under payload type "Hangup".
 */
package com.evberio.android.app.videochat.data;

import com.google.gson.annotations.SerializedName;
import com.evberio.android.app.videochat.client.HangupReason;

public class HangupMessage extends PayloadMessage {
  @SerializedName("reason")
  private final HangupReason mReason;

  public HangupMessage(HangupReason reason, String callId) {
    super("Hangup", callId);
    mReason = reason;
  }

  /**
   * Falls back to HangupReason.UNKNOWN when mReason is null, as when the JSON had no "reason" or a
   * value that matches no enum constant.
   */
  public HangupReason getReason() {
    return mReason == null ? HangupReason.UNKNOWN : mReason;
  }

  @Override
  public String toString() {
    return "HangupMessage{" +
        "mReason=" + mReason +
        ", type='" + type + '\'' +
        ", callId='" + callId + '\'' +
        '}';
  }
}
