/*
 * Incoming socket message whose payload stays a raw JsonObject, to be parsed later according to
 * its type.
 */
package com.evberio.android.app.videochat.data;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class ReceivedMessage extends SocketMessage {
  @SerializedName("sender_device_uuid")
  public String mReceiverDeviceId;
  @SerializedName("payload")
  public JsonObject payload;

  /**
   * Gson can use this no-argument constructor and then fills type and the fields from the JSON.
   */
  protected ReceivedMessage() {
    super(null);
  }
}
