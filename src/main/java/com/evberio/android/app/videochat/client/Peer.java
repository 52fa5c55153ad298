/*
 * Contract for one side of a WebRTC call. Callers build the local stream, connect with ICE
 * servers, then feed in remote SDP and candidates, and results flow back through PeerCallback.
 * Extending SdpObserver lets an implementation receive the results of its own offer or answer
 * creation.
 */
package com.evberio.android.app.videochat.client;

import com.evberio.android.app.videochat.data.Candidate;
import com.evberio.android.app.videochat.data.SdpMessage;

import java.util.List;

import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.VideoSink;

public interface Peer extends SdpObserver {

    interface PeerCallback {
        void onLog(String msg);
        void onWarning(String msg);
        void onError(String msg);

        void onAddStream(MediaStream mediaStream);
        /**
         * wasInitiator is true for an offer from Initiator and false for an answer from Receiver.
         */
        void onLocalSdp(SdpMessage sdp, boolean wasInitiator);
        void onLocalCandidate(Candidate candidate);
        void onHangup(HangupReason reason);

        void onCameraFrozen(String s);
        void onCameraError(String s);
        void onConnected();
        void onConnectionFailed();
        void onDisconnected();

        void onCreateFailure(String error);
        void onSetFailure(String error);
    }

    void dispose();
    /**
     * PeerImpl needs createLocalStream to have run first; otherwise no connection is created.
     */
    void connect(List<PeerConnection.IceServer> iceServers, VideoSink remoteRenderCallback);
    void addRemoteCandidate(IceCandidate candidate);
    void setRemoteSdp(SdpMessage sdpMessage);
    void createLocalStream(VideoSink localRenderCallback, EglBase.Context eglContext);
    void resetLocalStream(VideoSink localRenderCallback, EglBase.Context eglContext);
    void switchCamera();
    void stopCapture();
    void setAudioEnabled(boolean isEnabled);
    void setVideoEnabled(boolean isEnabled);
    void startCapture();
}
