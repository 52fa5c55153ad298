/*
 * Holds one ICE server entry as parsed from JSON and turns it into a WebRTC IceServer.
 */
package com.evberio.android.app.videochat.data;

import com.google.gson.annotations.SerializedName;

import org.webrtc.PeerConnection;

public class IceServerResponse {
  @SerializedName("url")
  public String mUrl;

  @SerializedName("username")
  public String mUsername;

  @SerializedName("credential")
  public String mCredential;

  public PeerConnection.IceServer toIceServer() {
    PeerConnection.IceServer.Builder builder = PeerConnection.IceServer.builder(mUrl);
    // Username and credential are optional. A null one is skipped so the builder keeps its
    // default, as for an entry that has only a url.
    if (mUsername != null) {
      builder.setUsername(mUsername);
    }
    if (mCredential != null) {
      builder.setPassword(mCredential);
    }
    return builder.createIceServer();
  }
}
