/*
 * Defines the video-chat screen as a view and presenter pair. The presenter calls View methods to
 * set up EGL rendering, create the call client, show or hide controls and video, report call state
 * and close the screen. The view forwards lifecycle events, taps, the accept or decline choice and
 * permission results to Presenter methods. Presenter also extends the client's call listener, so
 * one object receives both view events and client callbacks.
 */
package com.evberio.android.app.videochat.presentation;

import com.evberio.android.app.core.data.model.PictureDom;
import com.evberio.android.app.profile.data.model.ProfileDom;
import com.evberio.android.app.videochat.client.ErrorType;
import com.evberio.android.app.videochat.client.HangupReason;
import com.evberio.android.app.videochat.client.VideoChatClient;
import com.evberio.android.app.videochat.data.SdpMessage;

import org.webrtc.EglBase;

public class VideoChatContract {
    public interface View {
        EglBase getEglBase();

        VideoChatClient createClient(ProfileDom peerUser, int companyId, PictureDom peerImage,
                String peerSessionId, String userId, String token, EglBase eglBase);

        void initLocalSurface(EglBase.Context context);

        void initRemoteSurface(EglBase.Context context);

        void setLocalMirrored(boolean mirrored);

        void setCallingInfo(boolean isInitiator);

        void setCallerName(String callerName);

        void requestPermissions();

        boolean hasPermissions();

        /**
         * delayMs is how long to wait, in milliseconds, before the controls start to fade out.
         */
        void hideControls(int delayMs);

        void showControls(int delayMs);

        void hideEndCall(int delayMs);

        void showEndCall(int millis);

        void showRemoteVideo();

        void hideRemoteVideo();

        void showLocalVideo();

        void hideLocalVideo();

        void showCallerImageOnly();

        void playRingtone();

        void stopRingtone();

        void hideConnecting();

        void showAudioMuted();

        void showAudioUnmuted();

        void showVideoPaused();

        void showVideoStarted();

        void retryWithError(ErrorType errorType, String peerId);

        void showRemoteVideoReady();

        void showErrorAndFinish(ErrorType stringRes, String peerId);

        void finishWithReason(HangupReason reason);

        void showNotification(String peerId, String token);

        void showHangup(HangupReason reason, int feedback);

        void showDecisionDialog(ProfileDom peerUser, PictureDom peerImage, String peerSessionId);

        void closeAndFinish(); // Like dispose, but also kills itself

        /**
         * In the activity this detaches both video sinks, releases the renderers and drops the
         * presenter reference.
         */
        void dispose();

        void showCallerPicture(PictureDom peerImage);
    }

    public interface Presenter extends VideoChatClient.VideoCallListener {
        void onResume();

        /**
         * The activity's isCurrentPeer is answered by this method.
         */
        boolean isPeer(String evenPeerId);

        /**
         * Called from onCreate after injection, with the decision flag, the received marker and
         * the peer's session id from the launch intent.
         */
        void startCall(boolean needsDecision, int callReceived, String peerSessionId);

        /**
         * isVisible says whether the controls are showing now; the activity passes the end-call
         * button's visibility and a delay of 0.
         */
        void toggleControls(boolean isVisible, int delayMs);

        void endCall();

        void switchCamera();

        void setMuted(boolean muted);

        void setVideoMuted(boolean muted);

        void retry();

        /**
         * Receives the peer id and SDP offer carried by an incoming cross-call intent.
         */
        void handleCrossCall(int peerId, SdpMessage offer);

        void declineCall();

        /**
         * The activity passes true when the user accepts in the decision dialog.
         */
        void acceptCall(boolean hangPeer);

        void pause();

        void destroy();

        /**
         * Gets the arguments of the activity's permission callback unchanged.
         */
        void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
