/*
 * Carries one ICE candidate as a signalling payload of type "Candidate" for a target device. Gson
 * serializes it with the names below, and on receipt it is turned back into a WebRTC IceCandidate.
 */
package com.evberio.android.app.videochat.data;

import com.google.gson.annotations.SerializedName;

import org.webrtc.IceCandidate;

public class Candidate extends PayloadMessage {
  @SerializedName("mid")
  public final String mMid;
  @SerializedName("index")
  public final int mIndex;
  @SerializedName("sdp")
  public final String mSdp;
  @SerializedName("device_uuid")
  public final String mDeviceUuid;

  public Candidate(String mid, int index, String sdp, String receiverDeviceUuid) {
    // Passes an empty string as callId rather than null.
    this(mid, index, sdp, receiverDeviceUuid, "");
  }

  public Candidate(String mid, int index, String sdp, String receiverDeviceUuid, String callId) {
    super("Candidate", callId);
    mDeviceUuid = receiverDeviceUuid;
    mMid = mid;
    mIndex = index;
    mSdp = sdp;
  }

  public IceCandidate toIceCandidate() {
    // Maps the fields in IceCandidate's own order: sdpMid, then sdpMLineIndex, then sdp.
    return new IceCandidate(mMid, mIndex, mSdp);
  }
}
