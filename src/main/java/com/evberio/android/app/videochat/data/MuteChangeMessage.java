/*
 * Tells the peer which of the audio and video tracks are muted, under payload type "MuteChange"
 * for one call id.
 */
package com.evberio.android.app.videochat.data;

import com.google.gson.annotations.SerializedName;

public class MuteChangeMessage extends PayloadMessage {
  @SerializedName("audio_muted")
  public final boolean mAudioMuted;
  @SerializedName("video_muted")
  public final boolean mVideoMuted;

  @Override
  public String toString() {
    return "MuteChangeMessage{" +
        ", type='" + type + '\'' +
        "mAudioMuted=" + mAudioMuted +
        ", mVideoMuted=" + mVideoMuted +
        ", mCallId='" + callId + '\'' +
        '}';
  }

  /**
   * Both flags are sent every time, so a change to one also repeats the current state of the
   * other.
   */
  public MuteChangeMessage(boolean audioMuted, boolean videoMuted, String callId) {
    super("MuteChange", callId);
    mAudioMuted = audioMuted;
    mVideoMuted = videoMuted;
  }
}
