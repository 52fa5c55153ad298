/*
 * Implements each of the ten SocketClient.SocketListener callbacks with an empty body, so an
 * instance registered as it stands reacts to no signalling event at all.
 */
package com.evberio.android.app.videochat.client;

import com.evberio.android.app.videochat.data.Candidate;
import com.evberio.android.app.videochat.data.SdpMessage;
import com.evberio.android.app.videochat.network.SocketClient;

import org.webrtc.PeerConnection;

import java.util.List;

/**
 * A socket listener that ignores every signalling event; a subclass overrides only the events it
 * handles.
 */
public class SocketListenerImpl implements SocketClient.SocketListener {

    /**
     * The ICE server list is dropped here; a subclass that builds a peer connection has to
     * override this to receive it.
     */
    @Override
    public void onStunServers(List<PeerConnection.IceServer> iceServers) {
    }

    @Override
    public void onCandidate(Candidate candidate) {
    }

    @Override
    public void onAnswer(SdpMessage sdpMessage) {
    }

    @Override
    public void onMuteChanged(boolean muteChanged) {
    }

    @Override
    public void onReconnected() {
    }

    @Override
    public void onSocketConnected() {
    }

    @Override
    public void onClosed(int code, String reason) {
    }

    @Override
    public void onCallsLimitExceeded() {
    }

    /**
     * The response code and message are ignored unless overridden.
     */
    @Override
    public void onSocketFailure(int responseCode, String responseMessage) {
    }

    @Override
    public void onHangupReceived(HangupReason reason) {
    }
}
