/*
 * Drives one OkHttp WebSocket to the signalling server and fans what it receives out to registered
 * SocketListeners. Outgoing call signals are wrapped in a ForwardSignal addressed to the receiver
 * and device ids, then serialised with Gson. Incoming frames are parsed in two stages: first an
 * envelope type, then, for signals, the inner payload type. Session and device ids must be set
 * before startConnecting or reconnect, because connect reads them when building the request. The
 * connection state chosen by those two calls decides which callback onOpen fires. A single call id
 * is stamped on every outgoing signal.
 */
package com.evberio.android.app.videochat.network;

import android.net.TrafficStats;

import com.google.gson.Gson;
import com.evberio.android.app.videochat.client.HangupReason;
import com.evberio.android.app.videochat.data.Candidate;
import com.evberio.android.app.videochat.data.FetchServersMessage;
import com.evberio.android.app.videochat.data.ForwardSignal;
import com.evberio.android.app.videochat.data.HangupMessage;
import com.evberio.android.app.videochat.data.MuteChangeMessage;
import com.evberio.android.app.videochat.data.PayloadMessage;
import com.evberio.android.app.videochat.data.ReceivedMessage;
import com.evberio.android.app.videochat.data.RingingMessage;
import com.evberio.android.app.videochat.data.SdpMessage;
import com.evberio.android.app.videochat.data.SocketMessage;
import com.evberio.android.app.videochat.data.StunServersResponse;

import logging.Logger;

import java.util.List;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.webrtc.PeerConnection;

public class SocketClient extends WebSocketListener {
    public static final String TAG = "SocketClient";
    public static final int SOCKET_CLOSE = 1000;
    private static final int THREAD_STATS_TAG = 101;
    private final Gson gson = new Gson();
    private final ParamFactory paramFactory = new ParamFactory();
    /**
     * A copy-on-write list, so listener loops on OkHttp's reader thread iterate a snapshot while
     * other threads add or remove listeners.
     */
    private final List<SocketListener> socketListeners;
    private String sessionId;
    private String receiverId;
    /**
     * An empty or null value means the partner device is not yet known. The first incoming Signal
     * fills it in.
     */
    private String receiverUniqueId = "";
    private String uniqueId;
    /**
     * Stays null until the first outgoing signal generates an id or setCallId supplies one.
     * Incoming signal call ids are checked against it.
     */
    private String callId;
    private WebSocket socket;
    private Timer timer;
    /**
     * Becomes CONNECTING or RECONNECTING when a connection starts, CONNECTED in onOpen and
     * DISCONNECTED in onClosing. onFailure leaves it unchanged.
     */
    private CONNECTION_STATE connectionState = CONNECTION_STATE.DISCONNECTED;

    public SocketClient() {
        socketListeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Creates a random UUID only once, so every later signal in the same call reuses it until
     * setCallId replaces it. If setCallId is later given null, the next send generates a fresh id.
     */
    private String getOrCreateCallId() {
        if (callId == null) {
            callId = UUID.randomUUID().toString();
            Logger.forTag(TAG).info("getCallId new call id generated: %s", callId);
        }
        return callId;
    }

    /**
     * Each case parses the payload into its own class and notifies every listener in order. An
     * exception thrown by Gson on a malformed payload propagates back up through onMessage.
     */
    private void dispatchMessage(String type, String payload) {
        switch (type) {
            case "Hangup":
                HangupMessage hangupMessage = gson.fromJson(payload, HangupMessage.class);
                for (SocketListener socketListener : socketListeners) {
                    socketListener.onHangupReceived(hangupMessage.getReason());
                }
                break;
            case "Answer":
                SdpMessage sdpMessage = gson.fromJson(payload, SdpMessage.class);

                for (SocketListener socketListener : socketListeners) {
                    socketListener.onAnswer(sdpMessage);
                }
                break;
            case "Candidate":
                Candidate candidate = gson.fromJson(payload, Candidate.class);
                for (SocketListener socketListener : socketListeners) {
                    socketListener.onCandidate(candidate);
                }
                break;
            case "MuteChange":
                MuteChangeMessage muteChangeMessage = gson.fromJson(payload, MuteChangeMessage.class);
                for (SocketListener socketListener : socketListeners) {
                    socketListener.onMuteChanged(muteChangeMessage.mVideoMuted);
                }
                break;
            case "Offer":
            // Offer and Ringing are accepted here, so they are not logged as unknown, but no
            // listener callback exists for them.
            case "Ringing":
                //nothing to do for offer and ringing messages
                break;
            case "CallsLimitExceeded":
                for (SocketListener socketListener : socketListeners) {
                    socketListener.onCallsLimitExceeded();
                }
                break;
            default:
                Logger.forTag(TAG).warn("onMessage Unknown type: %s payload: %s", type, payload);
        }
    }

    /**
     * Reads the envelope type first, and then parses the same text again into the class that type
     * needs. For example, a frame with type "Signal" whose payload has type "Answer" ends in
     * onAnswer. A frame with type "UserIsBusy" ends in onHangupReceived with IN_ANOTHER_CALL.
     */
    private void handleResponse(String response) {
        ReceivedMessage message = gson.fromJson(response, ReceivedMessage.class);
        switch (message.type) {
            case "StunServerListResponse":
                StunServersResponse stunServersResponse = gson.fromJson(response, StunServersResponse.class);
                for (SocketListener socketListener : socketListeners) {
                    socketListener.onStunServers(stunServersResponse.toIceServers());
                }
                break;
            case "Signal":

                // Only the first signal sets the partner device. Later signals from other devices
                // do not overwrite it.
                if (receiverUniqueId == null || receiverUniqueId.isEmpty()) {
                    setReceiverUniqueId(message.mReceiverDeviceId);
                }

                PayloadMessage payloadMessage = gson.fromJson(message.payload, PayloadMessage.class);

                // check call id, the message is dispatched in any case
                if (payloadMessage.callId == null || !payloadMessage.callId.equals(callId)) {
                    Logger.forTag(TAG).warn("Call id null or not equal! Ignoring Message with call id: %s Local call id: %s", payloadMessage.callId, callId);
                }
                // Passes the payload on as a JSON string so that dispatchMessage can parse it into
                // the class for its inner type.
                dispatchMessage(payloadMessage.type, message.payload.toString());
                break;
            // Both server notices are turned into hangups, so listeners handle them on the same
            // path as a hangup from the partner.
            case "UserIsBusy":
                for (SocketListener socketListener : socketListeners) {
                    socketListener.onHangupReceived(HangupReason.IN_ANOTHER_CALL);
                }
                break;
            case "PartnerDisconnected":
                for (SocketListener socketListener : socketListeners) {
                    socketListener.onHangupReceived(HangupReason.CONNECTION_FAILED);
                }
                break;
            default:
                Logger.forTag(TAG).warn("handleResponse Unknown type: %s response: %s", message.type, response);
        }
    }

    private boolean isReconnecting() {
        return CONNECTION_STATE.RECONNECTING.equals(connectionState);
    }

    /**
     * Builds a fresh client for each connection. The socket opens asynchronously, and its
     * callbacks arrive on OkHttp threads.
     */
    private void connect() {
        Request request = paramFactory.buildRequest(sessionId, uniqueId);
        OkHttpClient client = paramFactory.createHttpClient();
        // Tags socket traffic from this thread with 101 in Android's network statistics.
        TrafficStats.setThreadStatsTag(THREAD_STATS_TAG);
        socket = client.newWebSocket(request, this);
        //no further requests will be sent with this client
        client.dispatcher().executorService().shutdown();
    }

    /**
     * A true result from send only means the frame was queued. OkHttp returns false once the
     * socket is closing or closed, or when its outgoing buffer is full.
     */
    private void sendMessage(SocketMessage message) {
        String messageString = gson.toJson(message);
        if (socket == null || !socket.send(messageString)) {
            Logger.forTag(TAG).warn("sending message failed%s", messageString);
        } else {
            //messageString also contains local SDP and maybe candidate
            Logger.forTag(TAG).info("sending message %s", messageString);
        }
    }

    public void setReceiverUniqueId(String receiverUniqueId) {
        this.receiverUniqueId = receiverUniqueId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void addListener(SocketListener socketListener) {
        socketListeners.add(socketListener);
    }

    /**
     * Requires that startConnecting or reconnect ran first. Otherwise socket is null and this
     * throws a NullPointerException. Cancelling drops the connection at once, with no close
     * handshake.
     */
    public void cancelConnection() {
        socket.cancel();
    }

    public void cancelSocket() {
        socket.cancel();
    }

    public void removeAllListeners() {
        socketListeners.clear();
    }

    /**
     * Starts a graceful close with code 1000, the normal-closure code. Before any connection it
     * does nothing.
     */
    public void closeSocket() {
        if (socket != null) {
            socket.close(SOCKET_CLOSE, null);
        }
    }

    /**
     * The server's answer comes back as a StunServerListResponse and reaches listeners through
     * onStunServers.
     */
    public void requestServers() {
        sendMessage(new FetchServersMessage(getOrCreateCallId()));
    }

    public String getReceiverUniqueId() {
        return receiverUniqueId;
    }

    public boolean isConnected() {
        return CONNECTION_STATE.CONNECTED.equals(connectionState);
    }

    public boolean isConnecting() {
        return CONNECTION_STATE.CONNECTING.equals(connectionState);
    }

    /**
     * The state is set before connecting so that onOpen, which runs on an OkHttp thread, sees
     * CONNECTING and fires onSocketConnected.
     */
    public void startConnecting() {
        connectionState = CONNECTION_STATE.CONNECTING;
        connect();
    }

    /**
     * Runs when the peer begins closing. Listeners are notified first, then the close is answered
     * with 1000 to finish the handshake. The listeners are cleared last, so they must be added
     * again for the next connection.
     */
    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        connectionState = CONNECTION_STATE.DISCONNECTED;
        for (SocketListener listener : socketListeners) {
            listener.onClosed(code, reason);
        }
        Logger.forTag(TAG).info("onClosing with code %d reason %s", code, reason);
        webSocket.close(SOCKET_CLOSE, null);
        removeAllListeners();
    }

    /**
     * With no HTTP response, as with a network error, listeners receive 1000 and a null message.
     * When the handshake is rejected, they receive the HTTP status code and message.
     */
    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        Logger.forTag(TAG).error(t, "onSocketFailure %s", response);
        int responseCode = SOCKET_CLOSE;
        String responseMessage = null;
        if (response != null) {
            responseCode = response.code();
            responseMessage = response.message();
        }
        for (SocketListener socketListener : socketListeners) {
            socketListener.onSocketFailure(responseCode, responseMessage);
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        Logger.forTag(TAG).info("onMessage %s", text);
        handleResponse(text);
    }

    /**
     * Notifies only when a connection was started by this client and at least one listener exists.
     * The state becomes CONNECTED in every case, so a repeated onOpen notifies nobody.
     */
    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        boolean hasActiveSocketConnection = !socketListeners.isEmpty();

        if (isConnecting() && hasActiveSocketConnection) {
            Logger.forTag(TAG).info("onOpen %s", response.toString());
            for (SocketListener socketListener : socketListeners) {
                socketListener.onSocketConnected();
            }
        } else if (isReconnecting() && hasActiveSocketConnection) {
            Logger.forTag(TAG).info("onReconnect %s", response.toString());
            for (SocketListener socketListener : socketListeners) {
                socketListener.onReconnected();
            }
        }
        connectionState = CONNECTION_STATE.CONNECTED;
    }

    public void removeListener(SocketListener socketListener) {
        socketListeners.remove(socketListener);
    }

    /**
     * Opens a new socket like startConnecting, but the RECONNECTING state makes onOpen fire
     * onReconnected instead.
     */
    public void reconnect() {
        connectionState = CONNECTION_STATE.RECONNECTING;
        connect();
    }

    /**
     * Writes the call id into the caller's Candidate object before sending it.
     */
    public void sendCandidate(Candidate candidateMessage) {
        candidateMessage.callId = getOrCreateCallId();
        sendMessage(new ForwardSignal(receiverId, receiverUniqueId, false, candidateMessage));
    }

    /**
     * Same as sendHangupMessage with the forwarded flag set to true.
     */
    public void sendHangup(HangupReason reason) {
        sendHangupMessage(reason, true);
    }

    public void sendHangupMessage(HangupReason reason, boolean forwarded) {
        HangupMessage hangupMessage = new HangupMessage(reason, getOrCreateCallId());
        sendMessage(new ForwardSignal(receiverId, receiverUniqueId, forwarded, hangupMessage));
    }

    public void sendRinging() {
        RingingMessage ringingMessage = new RingingMessage(getOrCreateCallId());
        sendMessage(new ForwardSignal(receiverId, receiverUniqueId, false, ringingMessage));
    }

    public void sendSdp(SdpMessage sdpMessage, boolean forwarded) {
        sdpMessage.callId = getOrCreateCallId();
        sendMessage(new ForwardSignal(receiverId, receiverUniqueId, forwarded, sdpMessage));
    }

    public void sendMuteChange(boolean isVideoMuted) {
        boolean isAudioMuted = false; // audio mute not used, just send always false
        MuteChangeMessage muteChangeMessage = new MuteChangeMessage(isAudioMuted, isVideoMuted, getOrCreateCallId());
        sendMessage(new ForwardSignal(receiverId, receiverUniqueId, false, muteChangeMessage));
    }

    /**
     * Replacing the id also changes which incoming signals match in handleResponse, and which id
     * the following outgoing signals carry.
     */
    public void setCallId(String callId) {
        Logger.forTag(TAG).info("setCallId: %s", callId);
        this.callId = callId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    private enum CONNECTION_STATE {
        DISCONNECTED,
        CONNECTED,
        CONNECTING,
        RECONNECTING,
    }

    /**
     * All callbacks except those for outgoing actions are invoked from WebSocketListener methods,
     * so they run on OkHttp's threads, not the caller's.
     */
    public interface SocketListener {
        void onStunServers(List<PeerConnection.IceServer> iceServers);

        void onCandidate(Candidate candidate);

        void onAnswer(SdpMessage sdpMessage);

        /**
         * Receives only the partner's video-muted flag. The audio flag in the message is not
         * passed on.
         */
        void onMuteChanged(boolean muteChanged);

        void onReconnected();

        void onSocketConnected();

        void onClosed(int code, String reason);

        void onCallsLimitExceeded();

        void onSocketFailure(int responseCode, String responseMessage);

        void onHangupReceived(HangupReason reason);
    }
}
