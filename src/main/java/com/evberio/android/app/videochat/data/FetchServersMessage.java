/*
 * Requests the ICE server list over the socket, tagging the request with an id that is sent as
 * "id".
 */
package com.evberio.android.app.videochat.data;

import com.google.gson.annotations.SerializedName;

public class FetchServersMessage extends SocketMessage {
  @SerializedName("id")
  public final String mRequestId;

  public FetchServersMessage(String requestId) {
    super("StunServerListRequest");
    mRequestId = requestId;
  }
}
