/*
 * Wraps a payload message in a socket envelope of type "ForwardSignal", addressed to a receiver
 * user id and device UUID, with a flag asking for a push.
 */
package com.evberio.android.app.videochat.data;

import com.google.gson.annotations.SerializedName;

public class ForwardSignal extends SocketMessage {
  /**
   * Gson serializes this field using its runtime subclass, so a Candidate or SdpMessage payload
   * keeps its own fields.
   */
  @SerializedName("payload")
  public final PayloadMessage mPayload;
  @SerializedName("receiver_id")
  public final String mReceiverId;
  @SerializedName("receiver_device_uuid")
  public final String mReceiverDeviceId;
  @SerializedName("send_push")
  public final boolean mSendPush;

  public ForwardSignal(String receiverId, String receverDeviceId, boolean sendPush, PayloadMessage payload) {
    super("ForwardSignal");
    mReceiverId = receiverId;
    mReceiverDeviceId = receverDeviceId;
    mSendPush = sendPush;
    mPayload = payload;
  }
}
