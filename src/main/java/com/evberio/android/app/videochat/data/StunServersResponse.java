/*
 * Reply that lists ICE servers and is tied to a request id. Gson fills it from JSON, and it
 * converts each entry into a WebRTC IceServer.
 */
package com.evberio.android.app.videochat.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.PeerConnection;

public class StunServersResponse extends SocketMessage {
  @SerializedName("request_id")
  private String mRequestId;
  @SerializedName("servers")
  private List<IceServerResponse> mStunServers;

  public List<PeerConnection.IceServer> toIceServers() {
    List<PeerConnection.IceServer> list = new ArrayList<>();
    // The returned list keeps the order of "servers" in the JSON; an empty list gives an empty
    // result.
    for (IceServerResponse iceServer : mStunServers) {
      list.add(iceServer.toIceServer());
    }
    return list;
  }

  protected StunServersResponse() {
    super(null);
  }
}
