/*
 * Base for every top-level socket message; Gson writes its type as "type".
 */
package com.evberio.android.app.videochat.data;

import com.google.gson.annotations.SerializedName;

public class SocketMessage {
  @SerializedName("type")
  public final String type;

  public SocketMessage(String type) {
    this.type = type;
  }
}
