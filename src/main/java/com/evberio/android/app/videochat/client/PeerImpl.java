/*
 * Shared engine for both call roles: it owns the camera capturer, the local audio and video tracks
 * and the peer connection, and it relays connection and camera events to PeerCallback. Callers
 * first run createLocalStream, then connect, which creates the connection through WebRtcManager
 * and attaches the local stream. Subclasses then drive the offer or answer and decide when locally
 * gathered candidates are forwarded. The captureStopped flag is shared by startCapture,
 * stopCapture, resetLocalStream and dispose; it records whether the camera is paused, so the
 * camera is started or stopped only on a real change.
 */
package com.evberio.android.app.videochat.client;

import android.content.Context;

import com.evberio.android.app.videochat.data.Candidate;
import com.evberio.android.app.videochat.data.SdpMessage;

import timber.log.Timber;

import java.util.List;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public abstract class PeerImpl implements Peer, PeerConnection.Observer, CameraVideoCapturer.CameraEventsHandler {

    /**
     * Capture is requested at 1080 wide by 1920 high at 30 frames per second, both on creation and
     * on restart.
     */
    private static final int CAPTURE_FRAME_RATE = 30;
    private static final int CAPTURE_HEIGHT = 1920;
    private static final int CAPTURE_WIDTH = 1080;
    /**
     * Starts false because createLocalStream starts capture directly, so startCapture does nothing
     * until stopCapture has set the flag.
     */
    private boolean captureStopped;
    private final VideoCapturerFactory capturerFactory;
    private CameraVideoCapturer cameraCapturer;
    private Context context;

    private AudioSource localAudioSource;
    private AudioTrack localAudioTrack;

    private VideoSource localVideoSource;
    private VideoTrack localVideoTrack;
    private MediaStream localStream;
    private SurfaceTextureHelper surfaceTextureHelper;

    protected PeerConnection peerConnection;
    protected VideoSink remoteRendererCallback;

    /**
     * Builds outgoing SDP messages stamped with this user's id, name and preview token.
     */
    protected final SdpMessageFactory messageFactory;
    private final PeerCallback peerCallback;
    private WebRtcManager webRtcManager;

    /**
     * Wraps the identity in an SdpMessageFactory and delegates to the other constructor.
     */
    public PeerImpl(String userId,
                    Context context,
                    PeerCallback peerCallback,
                    String userName,
                    String previewPictureToken,
                    WebRtcManager webRtcManager,
                    VideoCapturerFactory capturerFactory) {
        this(new SdpMessageFactory(userId, userName, previewPictureToken), context, peerCallback, webRtcManager, capturerFactory);
    }

    public PeerImpl(SdpMessageFactory messageFactory,
             Context context,
             PeerCallback peerCallback,
             WebRtcManager webRtcManager,
             VideoCapturerFactory capturerFactory) {
        this.messageFactory = messageFactory;
        this.context = context;
        this.peerCallback = peerCallback;
        this.webRtcManager = webRtcManager;
        this.capturerFactory = capturerFactory;
    }

    @Override
    public void switchCamera() {
        // Needs the capturer that createLocalStream creates; no completion handler is passed.
        cameraCapturer.switchCamera(null);
    }

    @Override
    public void setAudioEnabled(boolean isEnabled) {
        // Only toggles whether the existing track carries audio; before the stream exists this
        // does nothing.
        if (localAudioTrack != null) {
            localAudioTrack.setEnabled(isEnabled);
        }
    }

    @Override
    public void setVideoEnabled(boolean isEnabled) {
        // Video is turned off by stopping the camera rather than disabling the track, so no frames
        // are captured while it is off.
        if (isEnabled)
            startCapture();
        else
            stopCapture();
    }

    @Override
    public void startCapture() {
        // Restarts only a paused capturer; calling it twice, or before any stop, changes nothing.
        if (cameraCapturer != null && captureStopped) {
            cameraCapturer.startCapture(CAPTURE_WIDTH, CAPTURE_HEIGHT, CAPTURE_FRAME_RATE);
            captureStopped = false;
        }
    }

    @Override
    public void dispose() {
        // Teardown order: the connection is closed and disposed first, then the manager's
        // connection is released, then the capturer, sources and stream are disposed, and finally
        // the manager itself is released.
        this.context = null;
        if (peerConnection != null) {
            peerConnection.removeStream(localStream);
            peerConnection.close();
            peerConnection.dispose();
        }
        webRtcManager.releaseConnection();
        if (!captureStopped) {
            stopCapture();
        }
        if (cameraCapturer != null) {
            cameraCapturer.dispose();
        }
        if (localAudioSource != null) {
            localAudioSource.dispose();
        }
        if (localVideoSource != null) {
            localVideoSource.dispose();
        }
        if (localStream != null) {
            localStream.dispose();
        }
        webRtcManager.release();
    }

    @Override
    public void connect(List<PeerConnection.IceServer> iceServers, VideoSink remoteRendererCallback) {
        // Without a local stream, no connection is created and the error goes to the callback, so
        // subclasses must check peerConnection afterwards.
        if (localStream != null) {
            this.remoteRendererCallback = remoteRendererCallback;

            peerConnection = webRtcManager.createPeerConnection(iceServers, this);

            // A null connection from the manager ends the call with HangupReason.ERROR.
            if (peerConnection == null) {
                peerCallback.onHangup(HangupReason.ERROR);
                return;
            }
            // The local stream is added before any offer or answer is created, so its tracks take
            // part in the negotiation.
            peerConnection.addStream(localStream);
        } else {
            peerCallback.onError("No local stream");
        }
    }

    @Override
    public void addRemoteCandidate(IceCandidate candidate) {
        // Only logs; subclasses add the candidate to the connection after calling this.
        peerCallback.onLog("Peer acceptRemoteCandidate: " + candidate.toString());
    }

    @Override
    public void createLocalStream(VideoSink localRenderCallback, EglBase.Context eglContext) {
        // Order matters: the video source must exist before the capturer is initialized with its
        // observer, and capture starts before the video track is built.
        localStream = webRtcManager.createLocalMediaStream();
        // Camera frames are delivered as textures on a thread bound to the given EGL context.
        surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglContext);
        cameraCapturer = capturerFactory.createCameraCapturer(context, this);
        localVideoSource = webRtcManager.createVideoSource();
        cameraCapturer.initialize(surfaceTextureHelper, context, localVideoSource.getCapturerObserver());
        cameraCapturer.startCapture(CAPTURE_WIDTH, CAPTURE_HEIGHT, CAPTURE_FRAME_RATE);

        localVideoTrack = webRtcManager.createVideoTrack(localVideoSource);
        // The local preview sink receives frames from the same track that is sent to the remote
        // side.
        localVideoTrack.addSink(localRenderCallback);
        localStream.addTrack(localVideoTrack);

        localAudioSource = webRtcManager.createAudioSource();
        localAudioTrack = webRtcManager.createAudioTrack(localAudioSource);
        localStream.addTrack(localAudioTrack);

    }

    /**
     * Refreshes the local stream.
     */
    @Override
    public void resetLocalStream(VideoSink localRenderCallback, EglBase.Context eglContext) {
        // Tears down each capture resource and rebuilds it. stopCapture leaves the flag true, so
        // the flag is reset once createLocalStream has restarted the camera.
        stopCapture();
        if (cameraCapturer != null) {
            cameraCapturer.dispose();
        }
        try {
            localStream.dispose();
        } catch (IllegalStateException e) {
        }
        if (localAudioSource != null) {
            localAudioSource.dispose();
        }
        if (localVideoSource != null) {
            localVideoSource.dispose();
        }
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
        }
        createLocalStream(localRenderCallback, eglContext);
        captureStopped = false;
    }

    //sdp connection

    public void onCandidateCollected(Candidate candidate) {
        // Base hook for each gathered candidate, and it only logs; Initiator buffers or forwards
        // the candidate, and Receiver forwards it at once.
        peerCallback.onLog("Peer onCollectCandidate: " + candidate.toString());
    }


    /**
     * Hands a local candidate to the callback so it can be signalled to the other side.
     */
    public void forwardCandidate(Candidate candidate) {
        peerCallback.onLocalCandidate(candidate);
    }


    public void forwardSdp(SdpMessage sdpMessage, boolean wasInitiator) {
        peerCallback.onLocalSdp(sdpMessage, wasInitiator);
    }


    @Override
    public void onAddStream(MediaStream mediaStream) {
        // Only the first video track of a remote stream is used; it is enabled and routed to the
        // sink passed to connect.
        VideoTrack track = mediaStream.videoTracks.get(0);
        track.setEnabled(true);
        track.addSink(remoteRendererCallback);
        peerCallback.onAddStream(mediaStream);
    }

    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
        peerCallback.onLog("onAddTrack RtpReceiver: " + rtpReceiver + " MediaStreams: " + mediaStreams);
    }

    @Override
    public void onCameraClosed() {
        peerCallback.onLog("Camera onCameraClosed");
    }

    @Override
    public void onCameraDisconnected() {
        peerCallback.onWarning("Camera onCameraDisconnected");
    }

    @Override
    public void onCameraError(final String s) {
        peerCallback.onCameraError(s);
    }

    @Override
    public void onCameraFreezed(String s) {
        peerCallback.onCameraFrozen(s);
    }

    @Override
    public void onCameraOpening(String s) {
        peerCallback.onLog("Camera onCameraOpening: " + s);
    }

    /**
     * Failures from SDP creation and from setting descriptions are passed through to the callback
     * unchanged.
     */
    @Override
    public void onCreateFailure(String error) {
        peerCallback.onCreateFailure(error);
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
        peerCallback.onLog("onDataChannel " + dataChannel);
    }

    @Override
    public void onFirstFrameAvailable() {
        peerCallback.onLog("Camera onFirstFrameAvailable");
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        // Wraps the WebRTC candidate in the app's Candidate type, with null as the fourth
        // argument, and routes it through onCandidateCollected, which subclasses override.
        onCandidateCollected(new Candidate(iceCandidate.sdpMid, iceCandidate.sdpMLineIndex, iceCandidate.sdp, null));
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        peerConnection.removeIceCandidates(iceCandidates);
        peerCallback.onLog("onIceCandidatesRemoved " + iceCandidates);
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        // Only CONNECTED, FAILED and DISCONNECTED reach dedicated callbacks; the other states are
        // only logged.
        switch (iceConnectionState) {
            case NEW:
                peerCallback.onLog("onIceConnectonStateNew");
                break;
            case CHECKING:
                peerCallback.onLog("onIceConnectionStateChecking");
                break;
            case CONNECTED:
                peerCallback.onConnected();
                break;
            case COMPLETED:
                peerCallback.onLog("onIceConnectionStateCompleted");
                break;
            case FAILED:
                peerCallback.onConnectionFailed();
                break;
            case DISCONNECTED:
                peerCallback.onDisconnected();
                break;
            case CLOSED:
                peerCallback.onLog("onIceConnectionStateClosed");
                break;
        }
    }

    @Override
    public void onIceConnectionReceivingChange(boolean b) {
        peerCallback.onLog("onIceConnectionReceivingChange " + String.valueOf(b));
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        // Gathering states are logged only.
        switch (iceGatheringState) {
            case NEW:
                peerCallback.onLog("onIceGatheringStateNew");
                break;
            case GATHERING:
                peerCallback.onLog("onIceGatheringStateGathering");
                break;
            case COMPLETE:
                peerCallback.onLog("onIceGatheringStateComplete");
                break;
        }
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
        peerCallback.onLog("onRemoveStream " + mediaStream);
    }

    @Override
    public void onRenegotiationNeeded() {
        peerCallback.onLog("onRenogiationNeeded");
    }

    @Override
    public void onSetFailure(String error) {
        peerCallback.onSetFailure(error);
    }

    @Override
    public void onSetSuccess() {
        peerCallback.onLog("onSetSuccess");
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        // Signaling states are logged only and never change this object's state.
        switch (signalingState) {
            case STABLE:
                peerCallback.onLog("onSignallingStable");
                break;
            case HAVE_LOCAL_OFFER:
                peerCallback.onLog("onHaveLocalOffer");
                break;
            case HAVE_LOCAL_PRANSWER:
                peerCallback.onLog("onHaveLocalAnswer");
                break;
            case HAVE_REMOTE_OFFER:
                peerCallback.onLog("onHaveRemoteOffer");
                break;
            case HAVE_REMOTE_PRANSWER:
                peerCallback.onLog("onHaveRemoteAnswer");
                break;
            case CLOSED:
                peerCallback.onLog("onClosed");
                break;
        }
    }

    /**
     * Pausing is idempotent: the capturer is stopped only while it is running.
     */
    @Override
    public void stopCapture() {
        try {
            // The flag becomes true even with no capturer. If stopping is interrupted, the flag
            // keeps its previous value and the exception is logged.
            if (cameraCapturer != null && !captureStopped) {
                cameraCapturer.stopCapture();
            }
            captureStopped = true;
        } catch (InterruptedException e) {
            Timber.e(e);
        }
    }

}
