/*
 * The answering side of a call. A remote offer is applied and answered as soon as a connection
 * exists, or stored until connect creates one. Its gathered candidates are forwarded at once, and
 * the answer goes out as an "Answer" message with wasInitiator false.
 */
package com.evberio.android.app.videochat.client;

import android.content.Context;

import com.evberio.android.app.videochat.data.Candidate;
import com.evberio.android.app.videochat.data.SdpMessage;

import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.VideoSink;

public class Receiver extends PeerImpl {

    private static final String TAG = "Receiver";
    /**
     * An offer received before connect; connect applies it and then requests the answer.
     */
    private SdpMessage mPendingRemoteSdp;

    public Receiver(String userId, Context context, PeerCallback peerCallback, String userName, String mPreviewPictureToken, WebRtcManager webRtcManager, VideoCapturerFactory capturerFactory) {
        super(userId, context, peerCallback, userName, mPreviewPictureToken, webRtcManager, capturerFactory);
    }

    /**
     * createAnswer reports back through onCreateSuccess or onCreateFailure on this object.
     */
    private void requestAnswer() {
        peerConnection.createAnswer(this, CallClientConstants.MEDIA_CONSTRAINTS);
    }

    @Override
    public void connect(List<PeerConnection.IceServer> iceServers, VideoSink remoteRendererCallback) {
        // use super implementation to create peerConnection
        super.connect(iceServers, remoteRendererCallback);
        // Handles an offer that arrived early; the remote description must be set before an answer
        // can be created.
        if (mPendingRemoteSdp != null) {

            peerConnection.setRemoteDescription(this,
                    new SessionDescription(SessionDescription.Type.OFFER, mPendingRemoteSdp.mSdp));

            requestAnswer();
        }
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
        if (peerConnection != null) {
            peerConnection.setRemoteDescription(this,
                    new SessionDescription(SessionDescription.Type.OFFER, sdpMessage.mSdp));
            requestAnswer();
        } else {
            // Save pending remote SDP to be applied later
            mPendingRemoteSdp = sdpMessage;
        }
    }

    @Override
    public void onCandidateCollected(Candidate candidate) {
        super.onCandidateCollected(candidate);
        // Unlike Initiator, nothing is held back: each candidate is signalled immediately.
        forwardCandidate(candidate);
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        // The answer becomes the local description before it is sent to the caller.
        peerConnection.setLocalDescription(this, sessionDescription);
        forwardSdp(messageFactory.createMessage("Answer", sessionDescription.description), false);
    }
}
