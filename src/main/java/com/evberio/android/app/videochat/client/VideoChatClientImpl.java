/*
 * Coordinates one video call by joining a signaling socket to a WebRTC peer, acting as the
 * socket's listener, the peer's callback and the client API in one class. Peer and socket work is
 * queued on the executor, while listener and UI notifications are posted to the main-thread
 * handler. The constructor builds the peer and registers with the socket in the background.
 * onStartCall then builds the local stream, starts audio and connects or reuses the socket. A
 * connected socket requests ICE servers, and their arrival in onStunServers makes the peer
 * connect. The mCallEnded flag makes ending the call one-shot across the hangup and error paths,
 * and recreatePeer may replace mPeer mid-call.
 */
package com.evberio.android.app.videochat.client;

import android.os.Handler;

import com.evberio.android.app.videochat.data.Candidate;
import com.evberio.android.app.videochat.data.SdpMessage;
import com.evberio.android.app.videochat.network.SocketClient;
import com.evberio.android.app.videochat.utils.ProxyVideoSink;

import logging.Logger;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.webrtc.EglBase;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

public class VideoChatClientImpl implements SocketClient.SocketListener, Peer.PeerCallback, VideoChatClient {

    /**
     * Milliseconds an initiator waits for the ICE connection before the ring-timeout hangup fires;
     * onConnected and dispose cancel it.
     */
    private static final int CALL_TIMEOUT_MILLIES = 30000;
    /**
     * The three PARTNER_OS values are the codes returned by getPartnerOs.
     */
    private static final int PARTNER_OS_ANDROID = 0;
    private static final int PARTNER_OS_IOS = 1;
    private static final int PARTNER_OS_UNKNOWN = 2;
    /**
     * Socket reconnect attempts allowed before onSocketFailure gives up; onReconnected resets the
     * count to zero.
     */
    private static final int MAX_RECONNECT_COUNT = 3;
    private final static String TAG = VideoChatClient.class.getSimpleName();
    private final String mInstanceId;
    private final VideoChatClient.VideoCallListener mListener;
    private final ExecutorService mExecutor;
    private final VideoChatAudioManager mVideoChatAudioManager;
    private final ProxyVideoSink mLocalRenderer;
    private final ProxyVideoSink mRemoteRenderer;
    private final Handler mMainThreadHandler;
    /**
     * The same Runnable instance is posted and later removed, so removeCallbacks can match it; a
     * fresh lambda each time would never be cancelled.
     */
    private final Runnable mHangupTimer;
    private final String mPartnerId;
    private final String mSenderUUid;
    private final String mSessionId;
    private Peer mPeer;
    private final PeerFactory mPeerFactory;
    private final SocketClient mSocketClient;
    private boolean mIsVideoEnabled = true;
    /**
     * Socket state as reported by the callbacks; recreatePeer uses it to choose between requesting
     * servers and starting a new connection.
     */
    private boolean isConnected;
    /**
     * Kept so the NO_LOCAL_STREAM branch of routeError can replay the servers after rebuilding the
     * local stream.
     */
    private List<PeerConnection.IceServer> lastReceivedServers;
    private int reconnectCount;
    private boolean mIsRetry;

    //flag used to prevent handling the end of the call a second time
    //hangup, errors etc. can be reported from multiple locations
    private boolean mCallEnded;
    //true while the peer connection is established
    private boolean mPeerConnected;

    public VideoChatClientImpl(final String senderId,
                               final String senderUniqueId,
                               PeerFactory peerFactory,
                               final String sessionId,
                               VideoChatClient.VideoCallListener listener,
                               ExecutorService executor,
                               String instanceId,
                               SocketClient socketClient,
                               VideoChatAudioManager videoChatAudioManager,
                               ProxyVideoSink localRender,
                               ProxyVideoSink remoteRender,
                               Handler mainThreadHandler) {

        mInstanceId = instanceId;
        mPartnerId = senderId;
        mSessionId = sessionId;
        mSenderUUid = senderUniqueId;
        mListener = listener;
        mExecutor = executor;
        mPeerFactory = peerFactory;
        mPeer = peerFactory.create(this);
        mSocketClient = socketClient;
        // mSocketClient is assigned just before this, so the queued registration sees it; the id
        // fields it reads are already set.
        mExecutor.execute(this::initSocket);
        mHangupTimer = this::onRingTimeout;
        mLocalRenderer = localRender;
        mRemoteRenderer = remoteRender;
        mVideoChatAudioManager = videoChatAudioManager;
        mMainThreadHandler = mainThreadHandler;
    }

    @Override
    public void startPeer() {
        mPeer.switchCamera();
    }

    @Override
    public void onOfferReceived(final SdpMessage sdpMessage) {
        // The call id is set on the calling thread, before the SDP task is queued.
        mSocketClient.setCallId(sdpMessage.callId);
        mExecutor.execute(() -> applyRemoteSdp(sdpMessage));
        // Applying the SDP on the executor and showing the caller profile on the main thread run
        // independently, with no order between them.
        mMainThreadHandler.post(() -> notifyIncomingCall(sdpMessage));
    }

    @Override
    public void onAnswer(SdpMessage sdpMessage) {
        mExecutor.execute(() -> setRemoteDescription(sdpMessage));
    }

    @Override
    public void onCandidate(Candidate candidate) {
        mExecutor.execute(() -> addRemoteCandidate(candidate));
    }

    @Override
    public void onHangupReceived(HangupReason hangupReason) {
        Logger.tag(TAG).debug("onHangupReceived: %s call ended? %s", hangupReason != null ? hangupReason.toString() : "reason unknown", mCallEnded);
        // The check and set are not synchronized; whichever of hangup, local hangup or error sets
        // the flag first is the only one reported.
        if (!mCallEnded) {
            mCallEnded = true;
            mMainThreadHandler.post(() -> notifyHangup(hangupReason));
        }
    }

    @Override
    public void onAudioToggled(boolean enabled) {
        mExecutor.execute(() -> setAudioEnabled(enabled));

    }

    @Override
    public void onVideoToggled(boolean enabled) {
        mExecutor.execute(() -> setVideoEnabled(enabled));
    }

    @Override
    public void onHangup(HangupReason reason) {
        if (!mCallEnded) {
            mCallEnded = true;
            // Only signals the hangup over the socket; tearing down the peer is left to dispose.
            mExecutor.execute(() -> sendHangup(reason));
        }
    }

    @Override
    public void dispose() {
        // Audio is muted first, and the ring timer is removed before the peer is disposed so it
        // cannot fire onHangup on a torn-down call; the call id is cleared last.
        mPeer.setAudioEnabled(false);
        mMainThreadHandler.removeCallbacks(mHangupTimer);
        mPeer.dispose();
        mVideoChatAudioManager.stop();
        mPeerFactory.release();
        mSocketClient.setCallId(null);

    }

    @Override
    public void closeSignaling() {
        mSocketClient.cancelSocket();
    }

    @Override
    public void onWarning(String message) {
        Logger.tag(TAG).warn(message);
    }

    @Override
    public void onSocketConnected() {
        isConnected = true;
        // Asking for servers continues the setup: the reply arrives in onStunServers, which makes
        // the peer connect.
        mExecutor.execute(mSocketClient::requestServers);
    }

    @Override
    public int getPartnerOs() {
        String receiverId = mSocketClient.getReceiverUniqueId();
        int partnerOs;
        if (receiverId == null) {
            partnerOs = PARTNER_OS_UNKNOWN;
        } else {
            // Guesses the platform from the id length: a 36-character id gives PARTNER_OS_IOS (1),
            // a 10-character id gives PARTNER_OS_ANDROID (0), and a null id gives
            // PARTNER_OS_UNKNOWN (2).
            if (receiverId.length() > 12) {
                partnerOs = PARTNER_OS_IOS;
            } else {
                partnerOs = PARTNER_OS_ANDROID;
            }
        }
        return partnerOs;
    }

    @Override
    public void onReconnected() {
        isConnected = true;
        reconnectCount = 0;
    }

    @Override
    public void onCallsLimitExceeded() {
        routeError(ErrorType.SERVICE_UNAVAILABLE, "onCallsLimitExceeded", false);
    }

    @Override
    public void onClosed(int code, String reason) {
        isConnected = false;
    }

    @Override
    public void onLog(String s) {
        Logger.tag(TAG).debug(s);
    }

    @Override
    public void onSocketFailure(int code, String message) {
        Logger.tag(TAG).warn("onSocketFailure! code: %d message: %s", code, message);

        // With a limit of 3, failures one to three each reconnect (count goes 0 to 3). The fourth
        // cancels the connection and reports an error, unless the code maps to UNKNOWN, in which
        // case nothing is reported.
        if (reconnectCount < MAX_RECONNECT_COUNT) {
            mSocketClient.reconnect();
            reconnectCount++;
        } else {
            mSocketClient.cancelConnection();
            final ErrorType errorType = ErrorType.getErrorForCode(code);
            if (errorType != ErrorType.UNKNOWN) {
                routeError(errorType, message, false);
            }
        }
    }

    @Override
    public void onError(String reason) {
        // Every peer error is routed as NO_LOCAL_STREAM, which rebuilds the stream instead of
        // ending the call; the reason text is dropped.
        routeError(ErrorType.NO_LOCAL_STREAM, "", true);
    }

    @Override
    public boolean isReceiver() {
        // Read once into a local, because recreatePeer may reassign mPeer from the executor
        // thread.
        Peer peer = mPeer;
        return peer instanceof Receiver;
    }

    @Override
    public void onStartCall(EglBase eglBase, boolean isRetry) {
        mIsRetry = isRetry;
        // The local stream is built on the calling thread; only signaling is moved to the
        // executor.
        mPeer.createLocalStream(mLocalRenderer, eglBase.getEglBaseContext());
        mVideoChatAudioManager.start(VideoChatClientImpl::logAudioDeviceChanged);
        mExecutor.execute(this::restartSignaling);
        // Only the initiator gets a ring timeout; a receiver waits without a limit.
        if (mPeer instanceof Initiator) {
            mMainThreadHandler.postDelayed(mHangupTimer, CALL_TIMEOUT_MILLIES);
        }
        mListener.sendPendingOffer();
    }

    @Override
    public void onPause() {
        mExecutor.execute(this::pauseCapture);
    }

    @Override
    public void onResume() {
        // Capture resumes only if both ICE and the socket are up; otherwise it stays stopped after
        // onPause.
        if (isPeerConnected() && mSocketClient.isConnected()) {
            mExecutor.execute(this::resumeCapture);
        }
    }

    @Override
    public void onLocalRenderReady(EglBase.Context context) {
        mExecutor.execute(() -> startLocalRender(context));
    }

    @Override
    public void onLocalCandidate(Candidate candidate) {
        mExecutor.execute(() -> sendCandidate(candidate));
    }

    @Override
    public void onLocalSdp(SdpMessage sdpMessage, boolean b) {
        mExecutor.execute(() -> sendSdp(sdpMessage, b));
    }

    @Override
    public void onDisconnected() {
        mPeerConnected = false;
        Logger.tag(TAG).debug("onIceConnectionStateDisconnected");
    }

    @Override
    public void onConnected() {
        mPeerConnected = true;
        Logger.tag(TAG).debug("onIceConnectionStateConnected");
        // Reaching the connected state cancels any pending ring timeout before the listener is
        // told.
        mMainThreadHandler.removeCallbacks(mHangupTimer);
        mMainThreadHandler.post(mListener::onCallConnected);
    }

    @Override
    public void onConnectionFailed() {
        mPeerConnected = false;
        routeError(ErrorType.CONNECTION_FAILED, "onIceConnectionStateFailed", true);
    }

    @Override
    public void onPeerRecreateRequested(EglBase eglBase) {
        mExecutor.execute(() -> recreatePeer(eglBase));
    }

    @Override
    public void onCreateFailure(String message) {
        routeError(ErrorType.CONNECTION_FAILED, "Could not create peer connection: " + message, true);
    }

    @Override
    public void onSetFailure(String message) {
        routeError(ErrorType.CONNECTION_FAILED, "Could not set description: " + message, true);
    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
        // The listener is told the remote stream changed, with false as the argument.
        mMainThreadHandler.post(this::onRemoteStreamAdded);
        Logger.tag(TAG).debug("onAddStream %s", mediaStream);
    }

    @Override
    public void onCameraError(String error) {
        mMainThreadHandler.post(mListener::attachRenderer);
    }

    @Override
    public void onCameraFrozen(String error) {
        mMainThreadHandler.post(mListener::attachRenderer);
        Logger.tag(TAG).warn("Camera onCameraFrozen: %s", error);
    }

    @Override
    public void onStunServers(List<PeerConnection.IceServer> iceServers) {
        Logger.tag(TAG).debug("OnServersReceived");
        // Stored before the connect task is queued, so a later NO_LOCAL_STREAM replay has the most
        // recent list.
        lastReceivedServers = iceServers;
        mExecutor.execute(() -> applyIceServers(iceServers));
    }

    @Override
    public void onMuteChanged(boolean enabled) {
        mMainThreadHandler.post(() -> notifyRemoteStreamState(enabled));
    }


    /**
     * NO_LOCAL_STREAM does not end the call. It rebuilds the local stream and replays the last ICE
     * servers, if any were received, on the calling thread. Every other type goes through the
     * one-shot handleError.
     */
    private void routeError(ErrorType errorType, String message, boolean isRetry) {
        switch (errorType) {
            case NO_LOCAL_STREAM:
                // Uses the factory's EglBase rather than the one given to onStartCall.
                mPeer.createLocalStream(mLocalRenderer, mPeerFactory.getEglBase().getEglBaseContext());
                if (lastReceivedServers != null) {
                    // The replay goes back through onStunServers, so the connect is queued on the
                    // executor again.
                    onStunServers(lastReceivedServers);
                }
                break;
            default:
                handleError(errorType, message, isRetry);
                break;
        }
    }

    private void handleError(ErrorType errorType, String message, boolean isRetry) {
        // Shares the one-shot flag with the hangup paths, so an error after a hangup, or a second
        // error, is only logged by the caller.
        if (!mCallEnded) {
            mCallEnded = true;
            Logger.tag(TAG).debug("handleError: message %s retry %s", message, isRetry);
            // isRetry is only logged; showError always receives false here.
            mMainThreadHandler.post(() -> notifyError(errorType, message));
        }
    }


    private void registerSocket(final String senderUniqueId, String partnerUniqueId, final String senderId, final String sessionId) {
        mSocketClient.setSessionId(sessionId);
        mSocketClient.setUniqueId(senderUniqueId);
        Logger.tag(TAG).debug("unique id: %s", senderUniqueId);
        mSocketClient.setReceiverUniqueId(partnerUniqueId);
        Logger.tag(TAG).debug("partner unique id: %s", partnerUniqueId);
        mSocketClient.setReceiverId(senderId);
        mSocketClient.addListener(this);
    }

    private void setVideoEnabled(final boolean enabled) {
        mPeer.setVideoEnabled(enabled);
        // The socket flag is the inverse of enabled: turning video on sends false (not muted).
        mSocketClient.sendMuteChange(!enabled);
        mIsVideoEnabled = enabled;
    }

    private void setAudioEnabled(final boolean enabled) {
        mPeer.setAudioEnabled(enabled);
    }

    private void notifyError(ErrorType errorType, String error) {
        mListener.showError(errorType, false, error);
    }

    private void sendHangup(HangupReason reason) {
        mSocketClient.sendHangup(reason);
    }

    private static void logAudioDeviceChanged(VideoChatAudioManager.AudioDevice device, Set devices) {
        Logger.tag(TAG).debug("onAudioDeviceChanged: %s", device.name());
    }

    private void restartSignaling() {
        // If the socket is already up no connect callback will come, so onSocketConnected is
        // called directly to request servers.
        if (mSocketClient.isConnected()) {
            onSocketConnected();
        } else {
            mSocketClient.startConnecting();
        }
        emptyHook();

    }

    private void initSocket() {
        // The arguments map mInstanceId to the socket's own unique id, mSenderUUid to the receiver
        // unique id and mPartnerId to the receiver id.
        registerSocket(mInstanceId, mSenderUUid, mPartnerId, mSessionId);
    }

    private void onRingTimeout() {
        mListener.onHangup(HangupReason.RING_TIMEOUT);
    }

    private void onRemoteStreamAdded() {
        mListener.onRemoteStreamChanged(false);
    }

    private void setRemoteDescription(SdpMessage sdpMessage) {
        mPeer.setRemoteSdp(sdpMessage);
    }

    private void addRemoteCandidate(Candidate candidate) {
        mPeer.addRemoteCandidate(candidate.toIceCandidate());
    }

    private void notifyHangup(HangupReason hangupReason) {
        mListener.onHangup(hangupReason);
    }

    private void applyRemoteSdp(SdpMessage sdpMessage) {
        mPeer.setRemoteSdp(sdpMessage);
    }

    private void notifyIncomingCall(SdpMessage sdpMessage) {
        mListener.showPartnerProfile(sdpMessage.mUserName, sdpMessage.mPictureId, null);
    }

    private void pauseCapture() {
        mPeer.stopCapture();
        // Sends mute only when the user had video on, so an already disabled video is not reported
        // again.
        if (mIsVideoEnabled) mSocketClient.sendMuteChange(true);
    }

    private void resumeCapture() {
        // If the user turned video off, resuming leaves capture stopped and sends no unmute.
        if (mIsVideoEnabled) {
            mPeer.startCapture();
            mSocketClient.sendMuteChange(false);
        }
    }

    @Override
    public boolean isPeerConnected() {
        return mPeerConnected;
    }

    private void applyIceServers(List<PeerConnection.IceServer> iceServers) {
        mPeer.connect(iceServers, mRemoteRenderer);
    }

    private void notifyRemoteStreamState(boolean enabled) {
        mListener.onRemoteStreamChanged(enabled);
    }

    private void startLocalRender(EglBase.Context context) {
        mPeer.resetLocalStream(mLocalRenderer, context);
    }

    private void sendCandidate(Candidate candidate) {
        mSocketClient.sendCandidate(candidate);
    }

    private void sendSdp(SdpMessage sdpMessage, boolean offering) {
        mSocketClient.sendSdp(sdpMessage, offering);

    }

    private void recreatePeer(EglBase eglBase) {
        // The old peer is stopped and disposed before it is replaced, so its capture and
        // connection end first.
        mPeer.stopCapture();
        mPeer.dispose();
        mPeer = mPeerFactory.createPeer(this, 0);
        // A connected socket just requests servers again. Otherwise connecting leads to
        // onSocketConnected, which requests them. Either way the new peer connects when
        // onStunServers runs.
        if (isConnected)
            mSocketClient.requestServers();
        else
            mSocketClient.startConnecting();
        // The new peer's local stream is built after signaling has been triggered, on the executor
        // thread.
        mPeer.createLocalStream(mLocalRenderer, eglBase.getEglBaseContext());
    }

    private void emptyHook() {
    }

}
