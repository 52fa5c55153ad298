/*
 * Builds SDP messages that carry the user id, name and preview token fixed at construction,
 * together with a given type and SDP body.
 */
package com.evberio.android.app.videochat.client;

import com.evberio.android.app.videochat.data.SdpMessage;

public class SdpMessageFactory {

  private final String mUserName;
  private final String mUserId;
  private final String mPreviewPictureToken;

  public SdpMessageFactory(String userId, String userName, String previewPictureToken) {
    mUserName = userName;
    mUserId = userId;
    mPreviewPictureToken = previewPictureToken;
  }

  public SdpMessage createMessage(String type, String sdp){
    return new SdpMessage(type, sdp, mUserId, mUserName, mPreviewPictureToken);
  }
}
