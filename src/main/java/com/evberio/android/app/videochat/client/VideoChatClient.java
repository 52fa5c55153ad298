package com.evberio.android.app.videochat.client;

import com.evberio.android.app.videochat.data.SdpMessage;

import org.webrtc.EglBase;

/**
 * One video call as the call screen drives it: start and stop, camera and microphone switches,
 * the incoming offer, hang-up and the peer's state. {@link VideoCallListener} receives what the
 * call reports back.
 */
public interface VideoChatClient {

    /**
     * What the call reports to the screen; the presenter implements it.
     */
    interface VideoCallListener {
        /** The caller's name and picture host and path, once the call has started. */
        void showPartnerProfile(String name, String host, String path);

        void onHangup(HangupReason hangupReason);

        /** The local camera failed: the local renderer is attached anew. */
        void attachRenderer();

        /** true while the partner's video is paused, false once it shows. */
        void onRemoteStreamChanged(boolean isIncluded);

        void onCallConnected();

        void showError(ErrorType errorType, boolean isRetryAllowed, String hangupReason);

        /** The call has started: an offer received with the push can be applied now. */
        void sendPendingOffer();
    }

    void onStartCall(EglBase eglBase, boolean isRetry);

    void onOfferReceived(SdpMessage sdpMessage);

    void onLocalRenderReady(EglBase.Context context);

    void onPeerRecreateRequested(EglBase eglBase);

    void startPeer();

    void onAudioToggled(boolean enabled);

    void onVideoToggled(boolean enabled);

    void onHangup(HangupReason reason);

    void closeSignaling();

    void onPause();

    void onResume();

    void dispose();

    boolean isReceiver();

    boolean isPeerConnected();

    int getPartnerOs();
}
