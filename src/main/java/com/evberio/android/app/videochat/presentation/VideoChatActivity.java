/*
 * Runs the screen for a WebRTC video call. onCreate reads both profiles and call data from the
 * launch intent, builds a Dagger component from them, injects the presenter and helpers, clears
 * pending push notifications for the event and asks the presenter to start the call. From then on
 * the presenter drives the UI through the View methods: surface setup, fading controls, short
 * state messages, ringing, and closing with an error, retry or feedback message posted 400 ms
 * later. Taps go straight to the presenter. dispose() detaches the two proxy sinks, releases the
 * renderers and nulls the presenter, which onPause and onDestroy check for.
 */
package com.evberio.android.app.videochat.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.R;
import com.evberio.android.app.core.data.model.PictureDom;
import com.evberio.android.app.profile.data.model.ProfileDom;
import app.account.AccountDataSource;
import com.evberio.android.app.core.data.model.PictureType;
import com.evberio.android.app.core.notification.FcmListenerService;
import com.evberio.android.app.core.notification.data.model.PushMessage;
import com.evberio.android.app.core.utils.UiErrorHandler;
import app.imageformat.PermissionUtils;
import com.evberio.android.app.utils.ViewTextUtils;
import com.evberio.android.app.videochat.VideoCallUtils;
import com.evberio.android.app.videochat.client.ErrorType;
import com.evberio.android.app.videochat.client.HangupReason;
import com.evberio.android.app.videochat.client.PeerFactory;
import com.evberio.android.app.videochat.client.VideoChatAudioManager;
import com.evberio.android.app.videochat.client.VideoChatClient;
import com.evberio.android.app.videochat.client.VideoChatClientImpl;
import com.evberio.android.app.videochat.data.SdpMessage;
import com.evberio.android.app.videochat.network.SocketClientHolder;
import com.evberio.android.app.videochat.presentation.feedback.VideoChatFeedbackSnackbar;
import com.evberio.android.app.videochat.utils.EglBaseHolder;
import com.evberio.android.app.videochat.utils.ProxyVideoSink;
import com.evberio.android.app.widget.CheckableImageButton;

import app.account.db.AccountProvider;
import app.core.support.NotificationHelper;
import app.core.ui.BaseActivity;
import app.image.PictureLoader;
import app.imageformat.AppInfo;
import tracking.VideoChatTracker;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class VideoChatActivity extends BaseActivity implements VideoChatContract.View {
    /**
     * Animation lengths in milliseconds: fade-outs take 300 and fade-ins 150.
     */
    private static final int FADE_OUT_DURATION = 300;
    private static final int FADE_IN_DURATION = 150;
    /**
     * Read in onCreate; retryWithError writes the same literal key, so a relaunched retry starts
     * with isRetry true.
     */
    private static final String EXTRA_IS_RETRY = "IS_RETRY";
    /**
     * Milliseconds a state message stays on screen before showStateInfo starts fading it out.
     */
    private static final int STATE_INFO_FADE_OUT = 3000;

    /**
     * Filled by component.inject in onCreate and set to null by dispose, so lifecycle callbacks
     * after dispose must check it.
     */
    @Inject
    VideoChatContract.Presenter presenter;

    @Inject
    VideoCallUtils videoCallUtils;

    @Inject
    AccountDataSource accountDataSource;

    @Inject
    AccountProvider accountProvider;

    @Inject
    VideoChatTracker videoChatTracker;

    /**
     * Only passed on to the feedback snackbar.
     */
    @Inject
    AppInfo appBuildConfig;

    /**
     * The client created in createClient writes frames into these proxies, and initLocalSurface
     * and initRemoteSurface point them at a renderer. They are not final because dispose nulls
     * them.
     */
    private ProxyVideoSink localCallback = new ProxyVideoSink();
    private ProxyVideoSink remoteCallback = new ProxyVideoSink();
    /**
     * Maps error types and hangup reasons to the text and resource ids shown to the user.
     */
    private final VideoChatStringFactory stringFactory = new VideoChatStringFactory(this);

    /**
     * Bound by initViews after setContentView; null until then.
     */
    TextView callerName;
    ImageView callerImage;
    TextView callingInfo;
    SurfaceViewRenderer localSurface;
    ImageView localSurfaceIcon;
    TextView localSurfaceIconText;
    ImageButton switchCamera;
    SurfaceViewRenderer remoteSurface;
    ImageView remoteSurfaceIcon;
    CheckableImageButton muteButton;
    CheckableImageButton videoMuteButton;
    Group connectingInfo;
    View endCall;
    ViewGroup viewRoot;
    TextView stateInfo;
    TextView errorCause;

    /**
     * Shared by every fade. When an animation ends at alpha 0 the view becomes GONE, so a
     * faded-out control no longer takes taps or layout space; a fade-in ends at alpha 1 and stays
     * visible.
     */
    private final ViewPropertyAnimatorListener animatorListener = new ViewPropertyAnimatorListener() {

        @Override
        public void onAnimationStart(View view) {
            view.clearAnimation();
        }

        @Override
        public void onAnimationEnd(View view) {
            if (view.getAlpha() == 0f) {
                view.setVisibility(View.GONE);
            }
            view.clearAnimation();
        }

        @Override
        public void onAnimationCancel(View view) {

        }
    };

    /**
     * Main-looper handler for the delayed fade-outs posted by fadeOutDelayed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void showControls(int delayMs) {
        // Fades in only the audio and video mute buttons; the end-call button is handled by
        // showEndCall.
        fadeIn(muteButton, FADE_IN_DURATION);
        fadeIn(videoMuteButton, FADE_IN_DURATION);
    }

    @Override
    public void hideEndCall(int delayMs) {
        // Waits delayMs, then fades over 300 ms; the listener then sets GONE, which the tap
        // handlers read to decide whether controls are showing.
        this.fadeOutDelayed(this.endCall, FADE_OUT_DURATION, delayMs);
    }

    @Override
    public void showCallerPicture(PictureDom picture) {
        // Asks for the caller picture at the full screen size: on a 1080 by 2340 display this
        // requests Profile(1080, 2340).
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        PictureLoader.showPicture(picture, this.callerImage, new PictureType.Profile(metrics.widthPixels, metrics.heightPixels));
    }

    @Override
    public void setCallerName(String callerName) {
        ViewTextUtils.setText(this.callerName, callerName);
    }

    @Override
    public void initLocalSurface(EglBase.Context context) {
        // Releasing first lets a second call initialize the renderer again with a new context
        // instead of initializing it twice.
        this.localSurface.release();
        this.localSurface.init(context, null);
        // The local preview starts mirrored; setLocalMirrored changes it later. It is drawn as a
        // media overlay so it appears above the remote surface, which is set not to overlay.
        this.localSurface.setMirror(true);
        this.localSurface.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
        this.localSurface.setEnableHardwareScaler(true);
        this.localSurface.setZOrderMediaOverlay(true);

        // The proxy gets its target only after init, so frames never reach an uninitialized
        // renderer.
        this.localCallback.setTarget(this.localSurface);
    }

    @Override
    public void initRemoteSurface(EglBase.Context context) {
        this.remoteSurface.release();
        this.remoteSurface.init(context, null);
        // FIT shows the whole remote frame with bars, while the local preview uses BALANCED and
        // may be partly cropped.
        this.remoteSurface.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        this.remoteSurface.setEnableHardwareScaler(true);
        this.remoteSurface.setZOrderMediaOverlay(false);

        this.remoteCallback.setTarget(this.remoteSurface);
    }

    @Override
    public EglBase getEglBase() {
        // Created on the first call, so callers never need to prepare the holder themselves.
        return EglBaseHolder.getOrCreateBase();
    }

    @Override
    public VideoChatClient createClient(ProfileDom user, int companyId, PictureDom peerPicture, String sessionId, String userId, String token, EglBase eglBase) {
        // The platform ANDROID_ID is passed to the client as the device id.
        String deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The presenter is passed in as the client's call listener, which works because Presenter
        // extends VideoCallListener. Each call builds a new single-thread executor and audio
        // manager, while the socket client comes from a shared holder.
        return new VideoChatClientImpl(
                sessionId,
                userId,
                new PeerFactory(user.getId(), companyId, this, user.getName(), peerPicture.getUrlToken(), eglBase),
                token,
                this.presenter,
                Executors.newSingleThreadExecutor(),
                deviceId,
                SocketClientHolder.getInstance(),
                VideoChatAudioManager.create(this),
                this.localCallback,
                this.remoteCallback,
                new Handler(Looper.getMainLooper())
        );
    }

    @Override
    public void requestPermissions() {
        PermissionUtils.requestPermissions(this);
    }

    @Override
    public void dispose() {
        // Sinks are detached before the renderers are released, so frames still arriving from the
        // client go nowhere instead of into a released surface.
        if (this.localCallback != null) {
            this.localCallback.setTarget(null);
            this.localCallback = null;
        }
        if (this.remoteCallback != null) {
            this.remoteCallback.setTarget(null);
            this.remoteCallback = null;
        }
        if (this.localSurface != null) {
            this.localSurface.release();
        }
        if (this.remoteSurface != null) {
            this.remoteSurface.release();
        }
        // With the presenter gone, onPause skips pause() and onDestroy logs an exception instead
        // of calling destroy().
        this.presenter = null;
    }

    @Override
    public void closeAndFinish() {
        // Must run before finish so the sinks are detached and renderers released while the
        // activity is still alive.
        this.dispose();
        this.finish();
    }

    @Override
    public void showDecisionDialog(final ProfileDom peerUser, final PictureDom peerImage, final String peerSessionId) {
        // viewRoot supplies layout params only; the dialog owns the inflated view, so attachToRoot
        // is false.
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.videochat_decision_dialog, this.viewRoot, false);

        // Not cancelable, so the dialog closes only through the accept or decline button.
        final AlertDialog dialog = new MaterialAlertDialogBuilder(this, R.style.EvbeRio_Dialog_Alert)
                .setView(dialogLayout)
                .setCancelable(false)
                .create();
        PictureLoader.showPicture(peerImage, (ImageView) dialogLayout.findViewById(R.id.user_avatar), new PictureType.Round());
        View acceptButton = dialogLayout.findViewById(R.id.accept);
        ((TextView) dialogLayout.findViewById(R.id.user_name)).setText(peerUser.getName());
        acceptButton.setOnClickListener(v -> this.onAcceptClick(dialog, v));
        // Decline closes the dialog, notifies through videoCallUtils with the peer's id and
        // session, tells the presenter and finishes the activity.
        dialogLayout.findViewById(R.id.decline).setOnClickListener(v -> this.onDeclineClick(dialog, peerUser, peerSessionId, v));
        dialog.show();
    }

    @Override
    public boolean hasPermissions() {
        return PermissionUtils.hasPermissions(this);
    }

    @Override
    public void hideControls(int delayMs) {
        this.fadeOutDelayed(this.muteButton, FADE_OUT_DURATION, delayMs);
        this.fadeOutDelayed(this.videoMuteButton, FADE_OUT_DURATION, delayMs);
    }

    @Override
    public void setLocalMirrored(boolean mirrored) {
        // Each call turns the switch-camera icon a further 180 degrees, since rotationBy adds to
        // the current rotation.
        this.localSurface.setMirror(mirrored);
        ViewCompat.animate(this.switchCamera).setDuration(300L).rotationBy(180.0F);
    }

    @Override
    public void showLocalVideo() {
        this.fadeIn(this.switchCamera, FADE_IN_DURATION);
        // The local icon is made GONE, but the surface only INVISIBLE in hideLocalVideo, so the
        // surface keeps its layout size.
        this.localSurfaceIcon.setVisibility(View.GONE);
        this.localSurface.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLocalVideo() {
        this.fadeOutDelayed(this.switchCamera, FADE_OUT_DURATION, 0);
        this.localSurfaceIcon.setVisibility(View.VISIBLE);
        this.localSurface.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showRemoteVideo() {
        // INVISIBLE keeps the caller image's layout space for showCallerImageOnly.
        this.callerImage.setVisibility(View.INVISIBLE);
        this.remoteSurface.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRemoteVideo() {
        // Fades the placeholder icon and text in over the remote area while the remote surface is
        // hidden; showRemoteVideoReady fades them out again.
        this.fadeIn(this.remoteSurfaceIcon, FADE_IN_DURATION);
        this.fadeIn(this.localSurfaceIconText, FADE_IN_DURATION);
        this.remoteSurface.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showCallerImageOnly() {
        this.callerImage.setVisibility(View.VISIBLE);
        this.remoteSurface.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setCallingInfo(boolean isReceiver) {
        // The resource is chosen by stringFactory from whether this side received the call.
        this.callingInfo.setText(stringFactory.getCallingInfoResId(isReceiver));
    }

    @Override
    public void hideConnecting() {
        this.fadeOutDelayed(this.connectingInfo, FADE_OUT_DURATION, 0);
    }

    @Override
    public void showEndCall(int delayMs) {
        this.fadeIn(this.endCall, FADE_IN_DURATION);
    }

    @Override
    public void showVideoStarted() {
        // Each state method sets the text, then showStateInfo fades it in and later out.
        this.stateInfo.setText(this.getString(R.string.videochat_video_started));
        this.showStateInfo();
    }

    @Override
    public void showAudioMuted() {
        this.stateInfo.setText(this.getString(R.string.videochat_audio_muted));
        this.showStateInfo();
    }

    @Override
    public void showAudioUnmuted() {
        this.stateInfo.setText(this.getString(R.string.videochat_audio_unmuted));
        this.showStateInfo();
    }

    @Override
    public void showVideoPaused() {
        this.stateInfo.setText(this.getString(R.string.videochat_video_paused));
        this.showStateInfo();
    }

    @Override
    public void playRingtone() {
        this.videoCallUtils.startRinging();
    }

    @Override
    public void stopRingtone() {
        this.videoCallUtils.stopRinging();
    }

    @Override
    public void showRemoteVideoReady() {
        this.fadeOutDelayed(this.remoteSurfaceIcon, FADE_OUT_DURATION, 0);
        this.fadeOutDelayed(this.localSurfaceIconText, FADE_OUT_DURATION, 0);
        this.remoteSurface.setVisibility(View.VISIBLE);
    }

    private void showErrorAfterDelay(final String message, final String peerId) {
        // The tag "VideoChatClient" and the peer id are handed to the error handler with the
        // message.
        UiErrorHandler.showErrorMessage(this, message, "VideoChatClient", null, peerId);
    }

    @Override
    public void showErrorAndFinish(ErrorType errorType, final String peerId) {
        // The message is resolved at once; finish() runs immediately and the error is shown 400 ms
        // later by a Handler on the calling thread's looper.
        final String message = this.stringFactory.getErrorMessage(errorType);
        new Handler().postDelayed(() -> this.showErrorAfterDelay(message, peerId), 400);
        this.finish();
    }

    @Override
    public void finishWithReason(HangupReason hangupReason) {
        this.finishWithError(this.stringFactory.getHangupMessageResId(hangupReason));
    }

    public void finishWithError(int error) {
        // An id of -1 means the reason has no message, and the activity just finishes.
        if (error != -1) {
            new Handler().postDelayed(() -> this.showErrorDialog(error), 400);
        }
        this.finish();
    }

    @Override
    public void retryWithError(ErrorType errorType, final String peerId) {
        // The launch intent is copied so the retry keeps its extras; CALL_RECEIVED 1 and IS_RETRY
        // true are what onCreate reads back as callReceived and isRetry.
        final Intent intent = (Intent) getIntent().clone();
        intent.putExtra("CALL_RECEIVED", 1);
        intent.putExtra("IS_RETRY", true);
        final int message = this.stringFactory.getErrorResId(errorType);
        new Handler().postDelayed(() -> this.showRetryDialog(message, peerId, intent), 400);
        this.finish();
    }

    @Override
    public void showNotification(final String peerId, final String token) {
        this.videoCallUtils.showIncomingCallNotification(this, peerId, token);
    }

    @Override
    public void showHangup(HangupReason reason, int feedback) {
        // The feedback snackbar uses the given text resource and is built 400 ms after finish()
        // starts.
        new Handler().postDelayed(() -> VideoChatActivity.this.showFeedback(feedback), 400);
        this.finish();
    }

    private void showErrorDialog(int errorMessage) {
        UiErrorHandler.showError(this, errorMessage);
    }

    private void showRetryDialog(int errorMessage, String peerId, Intent intent) {
        UiErrorHandler.showRetryableError(this, errorMessage, "VideoChatClient", peerId, intent);
    }

    private void showFeedback(int snackBarText) {
        // Built with the application instance rather than this activity, which is finishing by
        // then.
        new VideoChatFeedbackSnackbar(
                this.accountDataSource, EvbeRioApplication.getInstance(), snackBarText, this.accountProvider, this.appBuildConfig);
    }

    private void fadeOut(View view, int duration) {
        // Visibility is left alone here; animatorListener sets GONE once alpha has reached 0.
        ViewCompat.animate(view).alpha(0.0F).setDuration(duration).setListener(this.animatorListener);
    }

    private void fadeIn(View view, int duration) {
        // A previous fade-out may have left the view GONE, so it is made visible before the alpha
        // animation.
        view.setVisibility(View.VISIBLE);
        ViewCompat.animate(view).alpha(1.0F).setDuration(duration).setListener(this.animatorListener);
    }

    private void showStateInfo() {
        // Timing: fade in over 150 ms, then 3000 ms after the call a 300 ms fade-out starts.
        this.fadeIn(this.stateInfo, FADE_IN_DURATION);
        this.fadeOutDelayed(this.stateInfo, FADE_OUT_DURATION, STATE_INFO_FADE_OUT);
    }

    private void initViews() {
        this.callerName = this.findViewById(R.id.caller_name);
        this.callerImage = this.findViewById(R.id.caller_image);
        this.callingInfo = this.findViewById(R.id.calling_info);
        this.localSurface = this.findViewById(R.id.local_surface);
        this.localSurfaceIcon = this.findViewById(R.id.local_surface_icon);
        this.switchCamera = this.findViewById(R.id.switch_camera);
        this.remoteSurface = this.findViewById(R.id.remote_surface);
        this.remoteSurfaceIcon = this.findViewById(R.id.remote_surface_icon);
        this.localSurfaceIconText = this.findViewById(R.id.remote_surface_icon_text);
        this.muteButton = this.findViewById(R.id.mute_audio);
        this.videoMuteButton = this.findViewById(R.id.mute_video);
        this.connectingInfo = this.findViewById(R.id.connecting_info);
        this.endCall = this.findViewById(R.id.end_call);
        this.viewRoot = this.findViewById(R.id.base); // For dialogs
        this.stateInfo = this.findViewById(R.id.state_info);
        this.errorCause = this.findViewById(R.id.cause_error);
    }

    private void setClickListeners() {
        // Runs after initViews, since every listener is set on a field that initViews fills.
        this.switchCamera.setOnClickListener(this::onSwitchCameraClick);
        this.muteButton.setOnClickListener(this::onMuteClick);
        this.videoMuteButton.setOnClickListener(this::onVideoMuteClick);
        this.errorCause.setOnClickListener(this::onErrorCauseClick);
        this.endCall.setOnClickListener(this::onEndCallClick);
        this.remoteSurface.setOnClickListener(this::onRemoteSurfaceClick);
        this.callerImage.setOnClickListener(this::onCallerImageClick);
        // The root also takes taps, so a tap anywhere outside other controls toggles them.
        this.viewRoot.setOnClickListener(this::onRootClick);
    }

    private void onSwitchCameraClick(View view) {
        this.presenter.switchCamera();
    }

    private void onMuteClick(View view) {
        // The button is toggled first and then read, so the presenter gets the state after the
        // tap: unchecked becomes checked and setMuted(true) is sent.
        this.muteButton.toggle();
        this.presenter.setMuted(((CheckableImageButton) view).isChecked());
    }

    private void onVideoMuteClick(View view) {
        this.videoMuteButton.toggle();
        this.presenter.setVideoMuted(((CheckableImageButton) view).isChecked());
    }

    private void onErrorCauseClick(View view) {
        this.presenter.retry();
    }

    private void onEndCallClick(View view) {
        this.presenter.endCall();
    }

    private void onRemoteSurfaceClick(View view) {
        // The end-call button stands for all controls: it becomes GONE only when its fade-out
        // ends, so a tap during the fade still reports them as visible.
        this.presenter.toggleControls(this.endCall.getVisibility() == View.VISIBLE, 0);
    }

    private void onCallerImageClick(View view) {
        this.presenter.toggleControls(this.endCall.getVisibility() == View.VISIBLE, 0);
    }

    private void onRootClick(View view) {
        this.presenter.toggleControls(this.endCall.getVisibility() == View.VISIBLE, 0);
    }

    private void onAcceptClick(final AlertDialog dialog, View v) {
        dialog.dismiss();
        // Dismisses before telling the presenter, and passes true as hangPeer.
        this.presenter.acceptCall(true);
    }

    private void onDeclineClick(final AlertDialog dialog, final ProfileDom peerUser, final String peerSessionId, View v) {
        dialog.dismiss();
        this.videoCallUtils.declineVideoCall(peerUser.getId(), peerSessionId);
        this.presenter.declineCall();
        this.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles intents sent to the running activity: an end-call extra ends the call; a
        // cross-call extra passes the peer id, parsed with Integer.parseInt, and the SDP offer;
        // any other intent gets the default handling.
        if (intent.hasExtra("KEY_END_CALL")) {
            this.presenter.endCall();
        } else if (intent.hasExtra("KEY_HANDLE_CROSS_CALL")) {
            this.presenter.handleCrossCall(Integer.parseInt(intent.getStringExtra("EXTRA_PEER_ID")), intent.getParcelableExtra("EXTRA_SDP"));
        } else {
            super.onNewIntent(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Lets the call screen show over the lock screen, wake the display, keep it on and run
        // fullscreen.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.rtc_activity);
        this.initViews();
        this.setClickListeners();

        ProfileDom peerUser = this.getIntent().getParcelableExtra("Peer_user_extra");
        ProfileDom user = this.getIntent().getParcelableExtra("EXTRA_USER");
        // Without both profiles there is no call: the activity finishes before the component is
        // built, so nothing is injected and the presenter stays null.
        if (peerUser == null || user == null) {
            if (this.videoCallUtils != null) {
                this.videoCallUtils.stopRinging();
            }
            this.finish();
            return;
        }
        SdpMessage offer = this.getIntent().getParcelableExtra("EXTRA_SDP");
        EvbeRioApplication application = EvbeRioApplication.getInstance();
        // A separate tracker built for the module, apart from the injected videoChatTracker field.
        VideoChatTracker tracker = new VideoChatTracker(application.getAnalyticsManager().get());
        String peerSessionId = this.getIntent().getStringExtra("EXTRA_PEER_UUID");
        int callReceived = this.getIntent().getIntExtra("CALL_RECEIVED", 0);
        boolean needsDecision = this.getIntent().getBooleanExtra("EXTRA_NEEDS_DECISION", false);
        boolean isRetry = this.getIntent().getBooleanExtra(EXTRA_IS_RETRY, false);
        PushMessage.EVENT_NAME eventName = this.getEventName(this.getIntent());
        VideoChatComponent component = DaggerVideoChatComponent.builder().videoChatModule(new VideoChatModule(this, application.getRemoteConfig(), tracker, peerUser, offer, user, isRetry, application.getAccountProvider().get(), this.videoCallUtils,
                application.getMessagesDataSource().get())).build();
        // Must precede clearPushEvent, which uses the injected tracker, and startCall, which uses
        // the injected presenter.
        component.inject(this);
        this.clearPushEvent(eventName, needsDecision);
        // callReceived is 0 unless the intent set it; a retry relaunch sets it to 1.
        this.presenter.startCall(needsDecision, callReceived, peerSessionId);
    }

    private PushMessage.EVENT_NAME getEventName(Intent intent) {
        String eventName = intent.getStringExtra("EXTRA_EVENT_NAME");
        return PushMessage.EVENT_NAME.fromString(eventName);
    }

    private void clearPushEvent(PushMessage.EVENT_NAME eventName, boolean needsDecision) {
        // If there are pending pushes for this event, their notification is cancelled and they are
        // removed. The call counts as started from a push only when no accept or decline decision
        // is needed.
        ConcurrentHashMap<String, PushMessage> messages = FcmListenerService.Companion.getPendingForEvent(eventName);
        if (messages != null && messages.size() > 0) {
            NotificationHelper.cancelNotification(eventName.getId());
            FcmListenerService.Companion.removePendingForEvent(eventName);
            if (!needsDecision) {
                this.videoChatTracker.trackCallFromPush();
            }
        }
    }

    private void fadeOutDelayed(final View view, final int duration, int delay) {
        // Even a delay of 0 is posted, so the fade starts after the current main-thread message
        // finishes.
        this.handler.postDelayed(() -> VideoChatActivity.this.fadeOut(view, duration), delay);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate may have finished early without injection, leaving the presenter null;
        // isFinishing is true then, so it is not called.
        if (!this.isFinishing()) {
            this.presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The presenter is released in dispose() before the activity finishes
        if (this.presenter != null) {
            this.presenter.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            // A null presenter here means dispose ran or injection never happened, and that case
            // is logged to crash reporting.
            this.presenter.destroy();
        } else {
            EvbeRioApplication.getInstance().getCrashlytics().logException(new Throwable("Presenter is null"));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded unchanged so the presenter can decide whether the call can go on.
        this.presenter.onPermissionsResult(requestCode, permissions, grantResults);
    }

    public boolean isCurrentPeer(String evenSessionId) {
        // Answered entirely by the presenter; this throws if called after dispose has nulled it.
        return this.presenter.isPeer(evenSessionId);
    }
}
