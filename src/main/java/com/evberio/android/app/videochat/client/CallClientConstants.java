/*
 * Shared labels and the WebRTC media constraints that peers use when they create offers and
 * answers.
 */
package com.evberio.android.app.videochat.client;

import org.webrtc.MediaConstraints;

public class CallClientConstants {

  public static final String AUDIO_TRACK_LABEL = "LOCAL_STREAMa0";
  public static final String LOCAL_STREAM_LABEL = "LOCAL_STREAM";
  public static final String VIDEO_TRACK_LABEL = "LOCAL_STREAMv0";

  /**
   * The static block fills this to ask for both incoming audio and incoming video; Initiator and
   * Receiver both pass it.
   */
  public static final MediaConstraints MEDIA_CONSTRAINTS = new MediaConstraints();

  static {
    MEDIA_CONSTRAINTS.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
    MEDIA_CONSTRAINTS.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
  }

}
