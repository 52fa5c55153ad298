/*
 * Presenter for a video call screen that drives the view and a VideoChatClient and reports each
 * step to the tracker. startCall binds the render surfaces and either shows the accept/decline
 * dialog or accepts at once; acceptCall has the view build the client, and attachClient starts the
 * call only once permissions are granted, otherwise asking for them and resuming in
 * onPermissionsResult. onCallConnected stamps the start time used for durations, while endCall,
 * onHangup and showError route endings to the feedback screen, a plain finish or an error. The EGL
 * base, peer status and client are mutable state shared by these paths, and many methods call the
 * client without a null check, so they need attachClient to have run first.
 */
package com.evberio.android.app.videochat.presentation;

import android.os.Handler;

import com.evberio.android.app.core.data.model.PictureDom;
import com.evberio.android.app.profile.data.model.ProfileDom;
import com.evberio.android.app.core.remote_config.RemoteConfig;
import com.evberio.android.app.messages.data.MessageDataSource;
import app.imageformat.PermissionUtils;
import com.evberio.android.app.videochat.VideoCallUtils;
import com.evberio.android.app.videochat.client.ErrorType;
import com.evberio.android.app.videochat.client.HangupReason;
import com.evberio.android.app.videochat.client.VideoChatClient;
import com.evberio.android.app.videochat.data.SdpMessage;
import com.evberio.android.app.videochat.network.SocketClientHolder;

import app.account.db.AccountProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import tracking.VideoChatTracker;

import org.webrtc.EglBase;

public class VideoChatPresenter implements VideoChatContract.Presenter {
    /**
     * Delay in milliseconds handed to toggleControls after connecting; 5000 is five seconds.
     */
    private static final int UI_FADE_OUT_DELAY = 5000;
    private final VideoChatContract.View mView;
    private final VideoChatTracker mTracker;
    private final SdpMessage mSdp;
    private final ProfileDom mChatPartner;
    private final ProfileDom mUser;
    private VideoChatClient mClient;
    private EglBase mEglBase;
    /**
     * Starts true, so the first camera switch turns mirroring off.
     */
    private boolean mIsMirrored = true;
    /**
     * Zero until onCallConnected; getCallDurationSeconds treats zero as a call that never
     * connected.
     */
    private long mCallStartTime;
    /**
     * True while a permission request is outstanding; keeps attachClient from asking twice and
     * keeps onResume from failing the call while the request is pending.
     */
    private boolean mRequestingPermission;
    private final PictureDom chatPartnerPreviewPic;
    private boolean mIsRetry;
    private String senderUuId;
    private String sessionId;
    /**
     * Set by startCall and handed to the view when the client is created; reinitEglBase resets it
     * to zero.
     */
    private int peerStatus;
    private final MessageDataSource messageDataSource;
    /**
     * Set by destroy so a late onRemoteStreamChanged(false) does not show the ready state on a
     * disposed view.
     */
    private boolean isDisposed;

    private final RemoteConfig remoteConfig;

    public VideoChatPresenter(VideoChatContract.View view, RemoteConfig remoteConfig, EglBase eglBase, VideoChatTracker tracker, SdpMessage sdp, ProfileDom chatPartner, ProfileDom user, boolean isRetry, AccountProvider accountProvider, VideoCallUtils videoCallUtils, MessageDataSource messageDataSource) {
        Objects.requireNonNull(view, "View cannot be null");
        this.mView = view;
        this.remoteConfig = remoteConfig;
        Objects.requireNonNull(eglBase, "EglBase cannot be null");
        this.mEglBase = eglBase;
        this.mTracker = tracker;
        this.mSdp = sdp;
        this.mChatPartner = chatPartner;
        // A missing partner cancels the incoming call notification and closes the screen right
        // away; construction still goes on, with the empty picture chosen below.
        if (this.mChatPartner == null) {
            videoCallUtils.cancelIncomingCallNotification();
            view.dispose();
            view.closeAndFinish();
        }
        Objects.requireNonNull(user, "User cannot be null");
        this.mUser = user;
        // Falls back to the empty picture so later getId and getUrlToken calls always have an
        // object to read.
        if (chatPartner != null && chatPartner.getPreviewPicture() != null) {
            this.chatPartnerPreviewPic = chatPartner.getPreviewPicture();
        } else {
            this.chatPartnerPreviewPic = PictureDom.Companion.getEmptyPicture();
        }
        this.mIsRetry = isRetry;
        // The session id is copied once as a string, so an account change after construction is
        // not seen.
        this.sessionId = accountProvider.getAccount().getSessionId();
        this.messageDataSource = messageDataSource;
    }

    /**
     * Completion callback for markMessagesAsRead: disposes the composite that holds the finished
     * subscription.
     */
    private static void disposeSubscription(CompositeDisposable subscription) throws Throwable {
        subscription.dispose();
    }

    /**
     * Error callback: disposes the same composite, so a failed refresh leaves nothing subscribed.
     */
    private static void disposeSubscriptionOnError(CompositeDisposable subscription, Throwable s) throws Throwable {
        subscription.dispose();
    }

    /**
     * Swaps to a fresh EGL base from the view for a cross call: the old base is released first,
     * the peer status goes back to zero, and the client recreates its peer on the new base before
     * both surfaces are re-bound to the new context, so no surface keeps the released one.
     */
    private void reinitEglBase() {
        mEglBase.release();
        mEglBase = mView.getEglBase();
        peerStatus = 0;
        mClient.onPeerRecreateRequested(mEglBase);
        mView.initRemoteSurface(mEglBase.getEglBaseContext());
        mView.initLocalSurface(mEglBase.getEglBaseContext());
    }

    @Override
    public void showPartnerProfile(String name, String host, String path) {
        // Needs mClient attached; the calling text follows the client's receiver flag, and the
        // picture comes from the stored preview picture.
        mView.setCallingInfo(mClient.isReceiver());
        mView.setCallerName(name);
        mView.showCallerPicture(chatPartnerPreviewPic);
        mView.showCallerImageOnly();
    }

    private void showChatPartnerDetails(ProfileDom partner) {
        showPartnerProfile(partner.getName(), chatPartnerPreviewPic.getUrlToken(), chatPartnerPreviewPic.getId());
    }

    /**
     * Runs once a client is attached and permissions are granted, reached from attachClient or
     * onPermissionsResult; starts the call with the current EGL base and retry flag, then tracks
     * direction and fills in the partner details.
     */
    private void onClientReady() {
        mClient.onStartCall(mEglBase, mIsRetry);
        if (mClient.isReceiver()) {
            mTracker.trackIncomingCall();
        } else {
            mTracker.trackOutgoingCall();
        }
        showChatPartnerDetails(mChatPartner);
    }

    private void trackError(ErrorType errorType) {
        // Only CONNECTION_FAILED gets its own label; every other error type is logged as a generic
        // connection error.
        switch (errorType) {
            case CONNECTION_FAILED:
                mTracker.trackCallFailed("Connection lost by Callee");
                break;
            case ERROR:
            default:
                mTracker.trackCallFailed("Connection error");
                break;
        }
    }

    private void trackHangup(HangupReason hangupReason) {
        // Maps a non-error hangup to one tracker event: a user-ended call with its duration, a
        // rejection, five unreachable reasons under one shared label, and anything else as a
        // connection error.
        switch (hangupReason) {
            case USER_ENDED_CALL:
                mTracker.trackCallEnded("Call ended", getCallDurationSeconds());
                break;
            case REJECT:
                mTracker.trackCallRejected();
                break;
            case NO_ANSWER:
            case USER_IS_BUSY:
            case IN_ANOTHER_CALL:
            case DO_NOT_DISTURB_MODE:
            case RING_TIMEOUT:
                mTracker.trackCallFailed("Callee could not be reached");
                break;
            default:
                mTracker.trackCallFailed("Connection error");
                break;
        }
    }

    private void markMessagesAsRead() {
        // Refreshes the message data source on the io scheduler and observes on the main thread;
        // the composite holding the subscription is disposed by its own completion or error
        // callback, so no outside owner keeps it.
        CompositeDisposable subscription = new CompositeDisposable();
        subscription.add(
                messageDataSource
                        .refresh()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> disposeSubscription(subscription),
                                e -> disposeSubscriptionOnError(subscription, e))
        );
    }

    /**
     * Whole seconds since onCallConnected, truncated: a call connected 95,400 ms ago gives 95;
     * zero if the call never connected.
     */
    private int getCallDurationSeconds() {
        if (mCallStartTime == 0) {
            return 0;
        }
        long durationMillis = System.currentTimeMillis() - mCallStartTime;
        return (int) TimeUnit.MILLISECONDS.toSeconds(durationMillis);
    }

    /**
     * Runs 300 ms after endCall on a call that never connected, after the finish request has been
     * sent.
     */
    private void onDelayedHangup() {
        markMessagesAsRead();
    }

    @Override
    public void switchCamera() {
        mIsMirrored = !mIsMirrored;
        mView.setLocalMirrored(mIsMirrored);
        mClient.startPeer();
    }

    @Override
    public void setMuted(boolean isMuted) {
        if (isMuted) {
            mView.showAudioMuted();
            mTracker.trackAudioMuted();
        } else {
            mView.showAudioUnmuted();
            mTracker.trackAudioUnmuted();
        }
        // The client takes an enabled flag, the opposite of muted.
        mClient.onAudioToggled(!isMuted);
    }

    @Override
    public void acceptCall(boolean showDecisionDialog) {
        // mChatPartner must be non-null here; senderUuId and peerStatus are whatever startCall
        // last stored, null and zero if it has not run.
        VideoChatClient client = mView.createClient(mUser, peerStatus, chatPartnerPreviewPic, mChatPartner.getId(), senderUuId, sessionId, mEglBase);
        attachClient(client);
        // Only a call accepted through the decision dialog is tracked as accepted; automatic
        // acceptance from startCall passes false.
        if (showDecisionDialog) {
            mTracker.trackCallAccepted();
        }
    }

    @Override
    public void declineCall() {
        mTracker.trackCallDeclined();
    }

    @Override
    public void destroy() {
        // Order matters: the EGL base is released only while it still has a surface, the client is
        // disposed before the view, and isDisposed is set before the view goes; the socket holder
        // is reset last.
        mView.stopRingtone();

        if (mEglBase.hasSurface()) {
            mEglBase.release();
        }

        if (mClient != null) {
            mClient.dispose();
        }

        isDisposed = true;
        mView.dispose();

        SocketClientHolder.reset();
    }

    @Override
    public void retry() {
        // Retrying is delegated entirely to closing the client's signaling.
        mClient.closeSignaling();
    }

    @Override
    public boolean isPeer(String peerUserId) {
        // Throws if peerUserId is null; compares it against the partner's id string exactly.
        return peerUserId.equals(mChatPartner.getId());
    }

    @Override
    public void onHangup(HangupReason hangupReason) {
        // Error reasons are looked up as an ErrorType by enum name and end without a retry option;
        // showError does the tracking, so trackHangup is skipped for them.
        if (hangupReason.isError()) {
            ErrorType errorType = ErrorType.getErrorForString(hangupReason.name());
            showError(errorType, false, hangupReason.name());
        } else {
            trackHangup(hangupReason);

            if (HangupReason.USER_ENDED_CALL.equals(hangupReason)) {
                if (remoteConfig.isShowVideoChatFeedback()) {
                    mView.showHangup(HangupReason.USER_ENDED_CALL, mClient.getPartnerOs());
                } else {
                    mView.finishWithReason(hangupReason);
                }
            } else if (HangupReason.RING_TIMEOUT.equals(hangupReason)) {
                // On ring timeout the client is also told to hang up, which the other non-error
                // reasons do not do here.
                mClient.onHangup(HangupReason.RING_TIMEOUT);
                mView.finishWithReason(hangupReason);
            } else {
                mView.finishWithReason(hangupReason);
            }
        }
    }

    @Override
    public void attachRenderer() {
        mClient.onLocalRenderReady(mEglBase.getEglBaseContext());
    }

    @Override
    public void toggleControls(boolean visible, int delayPeriodMillis) {
        // Controls and the end-call button are always swapped: showing one hides the other, both
        // with the same delay argument.
        if (visible) {
            mView.showControls(delayPeriodMillis);
            mView.hideEndCall(delayPeriodMillis);
        } else {
            mView.hideControls(delayPeriodMillis);
            mView.showEndCall(delayPeriodMillis);
        }
    }

    @Override
    public void startCall(boolean showDecisionDialog, int peerStatus, String senderUuid) {
        // Both surfaces are bound to the current EGL context before any client is created in
        // acceptCall.
        mView.initRemoteSurface(mEglBase.getEglBaseContext());
        mView.initLocalSurface(mEglBase.getEglBaseContext());
        this.senderUuId = senderUuid;

        this.peerStatus = peerStatus;

        if (showDecisionDialog) {
            mView.showDecisionDialog(mChatPartner, chatPartnerPreviewPic, senderUuid);
        } else {
            acceptCall(false);
        }
    }

    @Override
    public void onRemoteStreamChanged(boolean isIncluded) {
        // isIncluded true hides the remote video; false shows the ready state unless destroy has
        // already run.
        if (isIncluded) {
            mView.hideRemoteVideo();
        } else if (!isDisposed) {
            mView.showRemoteVideoReady();
        }
    }

    @Override
    public void handleCrossCall(int localId, SdpMessage sdpMsg) {
        // Throws NumberFormatException if the user's id is not numeric. Only a larger localId
        // takes the incoming offer: localId 42 against a user id of 17 rebuilds the EGL base,
        // answers the offer and rings, while 17 against 42 skips all three.
        boolean isLocalIdHigher = localId > Integer.parseInt(mUser.getId());
        if (isLocalIdHigher) {
            reinitEglBase();
            mClient.onOfferReceived(sdpMsg);
            mView.playRingtone();
        }

        // pass down the cross call to the tracker
        mTracker.trackCrossCall();
    }

    @Override
    public void endCall() {
        mView.stopRingtone();
        // The client is told the user ended the call before any screen change.
        mClient.onHangup(HangupReason.USER_ENDED_CALL);

        // Only a connected call logs an ended event with its duration and may show the feedback
        // screen; otherwise the screen finishes at once and a message refresh is posted 300 ms
        // later on the current thread's looper.
        if (mClient.isPeerConnected()) {
            mTracker.trackCallEnded("Call ended", getCallDurationSeconds());

            if (remoteConfig.isShowVideoChatFeedback()) {
                mView.showHangup(HangupReason.USER_ENDED_CALL, mClient.getPartnerOs());
            } else {
                mView.finishWithReason(HangupReason.USER_ENDED_CALL);
            }
        } else {
            mView.finishWithReason(HangupReason.USER_ENDED_CALL);

            new Handler().postDelayed(this::onDelayedHangup, 300);
        }
    }

    @Override
    public void onCallConnected() {
        // Start time for getCallDurationSeconds. Controls are hidden with no delay, then
        // toggleControls shows them and hides end call with the 5000 ms delay argument.
        mCallStartTime = System.currentTimeMillis();
        mView.stopRingtone();
        mView.hideConnecting();
        mView.hideControls(0);
        mView.showRemoteVideo();
        mView.showNotification(chatPartnerPreviewPic.getId(), mChatPartner.getName());
        toggleControls(true, UI_FADE_OUT_DELAY);
    }

    @Override
    public void showError(ErrorType errorType, boolean isRetryAllowed, String hangupReason) {
        // The view either offers a retry or finishes; the error is tracked in both cases.
        if (isRetryAllowed) {
            mView.retryWithError(errorType, hangupReason);
        } else {
            mView.showErrorAndFinish(errorType, hangupReason);
        }

        trackError(errorType);
    }

    @Override
    public void onResume() {
        // Missing permissions end the call unless a request from attachClient is still pending.
        if (!mView.hasPermissions() && !mRequestingPermission) {
            mView.showErrorAndFinish(ErrorType.MISSING_PERMISSIONS, "Missing Permission");
            return;
        }

        if (mClient != null) {
            mClient.onResume();
        }
    }

    @Override
    public void pause() {
        mTracker.trackPaused();

        if (mClient != null) {
            mClient.onPause();
        }
    }

    @Override
    public void sendPendingOffer() {
        // Replays the offer given at construction, only on the receiving side; an outgoing call or
        // one created without an SDP does nothing.
        if (mSdp != null && mClient.isReceiver()) {
            mClient.onOfferReceived(mSdp);
        }
    }

    @Override
    public void setVideoMuted(boolean isVideoMuted) {
        if (isVideoMuted) {
            mView.hideLocalVideo();
            mView.showVideoPaused();
            mTracker.trackVideoMuted();
        } else {
            mView.showLocalVideo();
            mView.showVideoStarted();
            mTracker.trackVideoUnmuted();
        }
        // The client takes an enabled flag, the opposite of muted.
        mClient.onVideoToggled(!isVideoMuted);
    }

    @Override
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        // 5002 is the video call permission request code
        if (requestCode == 5002 && PermissionUtils.areAllGranted(grantResult)) {
            // Success clears the pending flag and starts the call.
            mRequestingPermission = false;
            onClientReady();
        } else {
            // Any other result, including a different request code, rejects an incoming call and
            // ends the screen with a permissions error; an outgoing call just ends.
            if (mClient.isReceiver()) {
                mClient.onHangup(HangupReason.REJECT);
            }

            mView.showErrorAndFinish(ErrorType.MISSING_PERMISSIONS, "Missing permissions");
        }
    }

    /**
     * Called from acceptCall. With permissions granted the call starts immediately; otherwise only
     * the first call here triggers a request, and onPermissionsResult continues later with the
     * client already stored.
     */
    public void attachClient(VideoChatClient client) {
        this.mClient = client;

        if (!mView.hasPermissions()) {
            if (!mRequestingPermission) {
                mRequestingPermission = true;
                mView.requestPermissions();
            }
        } else {
            onClientReady();
        }
    }

}
