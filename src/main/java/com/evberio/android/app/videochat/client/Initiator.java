/*
 * The calling side of a peer connection. After the base class builds the connection, it creates an
 * offer and forwards it as an "Offer" message. It holds back its own ICE candidates until the
 * remote answer is applied. Applying the answer flushes the held candidates, and from then on new
 * candidates go out directly. Both paths use mLocalCandidates as their shared lock.
 */
package com.evberio.android.app.videochat.client;

import android.content.Context;

import com.evberio.android.app.videochat.data.Candidate;
import com.evberio.android.app.videochat.data.SdpMessage;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.VideoSink;

public class Initiator extends PeerImpl {

  private final List<Candidate> mLocalCandidates = new ArrayList<Candidate>();

  private SdpMessage mSdp;

  /**
   * Guarded by mLocalCandidates; once true it is never reset, so the list stops growing.
   */
  private boolean mAnswerSet;

  public Initiator(String userId, Context context, PeerCallback peerCallback, String userName, String mPreviewPictureToken, WebRtcManager webRtcManager, VideoCapturerFactory capturerFactory) {
    super(userId, context, peerCallback, userName, mPreviewPictureToken, webRtcManager, capturerFactory);
  }

  @Override
  public void connect(List<PeerConnection.IceServer> iceServers, final VideoSink remoteRendererCallback) {

    // use super implementation to create peerConnection
    super.connect(iceServers, remoteRendererCallback);

    // The base connect leaves the connection null when there is no local stream or the manager
    // could not create one, and it has already reported that case.
    if (peerConnection == null) {
      return;
    }

    peerConnection.createOffer(this, CallClientConstants.MEDIA_CONSTRAINTS);
  }

  @Override
  public void addRemoteCandidate(IceCandidate candidate) {
    if (candidate != null) {
      super.addRemoteCandidate(candidate);
      peerConnection.addIceCandidate(candidate);
    }
  }

  @Override
  public void setRemoteSdp(SdpMessage sdpMessage) {

    if (peerConnection == null) {
      return;
    }

    peerConnection.setRemoteDescription(this, new SessionDescription(SessionDescription.Type.ANSWER, sdpMessage.mSdp));

    // Flush the candidates gathered before the answer; until now they were only stored. The lock
    // keeps a candidate collected meanwhile from being stored after the flush.
    synchronized (mLocalCandidates) {
      for (final Candidate candidate : mLocalCandidates) {
        forwardCandidate(candidate);
      }
      mAnswerSet = true;
    }
  }

  @Override
  public void onCandidateCollected(Candidate candidate) {
    super.onCandidateCollected(candidate);
    synchronized (mLocalCandidates) {
      if (mAnswerSet) {
        forwardCandidate(candidate);
      } else {
        mLocalCandidates.add(candidate);
      }
    }
  }

  /**
   * Runs after createOffer succeeds; the offer is set as the local description before it is
   * forwarded with wasInitiator true.
   */
  @Override
  public void onCreateSuccess(SessionDescription sessionDescription) {
    peerConnection.setLocalDescription(this, sessionDescription);
    mSdp = messageFactory.createMessage("Offer", sessionDescription.description);
    forwardSdp(mSdp, true);
  }
}
