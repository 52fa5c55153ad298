/*
 * Binds the video-call screen's views into VideoChatActivity fields and wires its click handling.
 * Taps on the caller image, the remote video surface and the root layout all call toggleUi. The
 * other buttons call clickSwitchCamera, toggleMute, toggleCamera, clickEnd and causeError. Every
 * click goes through a debouncing listener. Each clickable view is also kept in a private field,
 * so unbind can first null the activity's fields and then detach every listener. All lookups are
 * required, so a missing id or an unexpected view type throws while the binding is being built.
 */
package com.evberio.android.app.videochat.presentation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evberio.android.app.R;
import com.evberio.android.app.widget.CheckableImageButton;

import org.webrtc.SurfaceViewRenderer;

public class VideoChatActivity_ViewBinding implements Unbinder {
  private VideoChatActivity target;

  private View callerImageView;

  private View switchCameraView;

  private View remoteSurfaceView;

  private View muteAudioView;

  private View muteVideoView;

  private View endCallView;

  private View baseView;

  private View causeErrorView;

  public VideoChatActivity_ViewBinding(final VideoChatActivity target, View source) {
    this.target = target;

    // A single local is reused for each clickable view: it is found once, cast into the activity
    // field, stored for unbind, and then given its listener.
    View view;
    target.callerName = Utils.findRequiredViewAsType(source, R.id.caller_name, "field 'callerName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.caller_image, "field 'callerImage' and method 'toggleUi'");
    target.callerImage = Utils.castView(view, R.id.caller_image, "field 'callerImage'", SimpleDraweeView.class);
    callerImageView = view;
    // Tapping the caller's picture toggles the call UI, the same as tapping the remote video or
    // the background.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleUi();
      }
    });
    // Views that only need a field and no click handler are found and type-checked in one step.
    target.callingInfo = Utils.findRequiredViewAsType(source, R.id.calling_info, "field 'callingInfo'", TextView.class);
    target.localSurface = Utils.findRequiredViewAsType(source, R.id.local_surface, "field 'localSurface'", SurfaceViewRenderer.class);
    target.localSurfaceIcon = Utils.findRequiredViewAsType(source, R.id.local_surface_icon, "field 'localSurfaceIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.switch_camera, "field 'switchCamera' and method 'clickSwitchCamera'");
    target.switchCamera = Utils.castView(view, R.id.switch_camera, "field 'switchCamera'", ImageButton.class);
    switchCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSwitchCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.remote_surface, "field 'remoteSurface' and method 'toggleUi'");
    target.remoteSurface = Utils.castView(view, R.id.remote_surface, "field 'remoteSurface'", SurfaceViewRenderer.class);
    remoteSurfaceView = view;
    // Taps on the remote video surface go to toggleUi.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleUi();
      }
    });
    target.remoteSurfaceIcon = Utils.findRequiredViewAsType(source, R.id.remote_surface_icon, "field 'remoteSurfaceIcon'", ImageView.class);
    target.localSurfaceIconText = Utils.findRequiredViewAsType(source, R.id.remote_surface_icon_text, "field 'localSurfaceIconText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mute_audio, "field 'muteButton' and method 'toggleMute'");
    target.muteButton = Utils.castView(view, R.id.mute_audio, "field 'muteButton'", CheckableImageButton.class);
    muteAudioView = view;
    // Each tap on the audio button calls toggleMute, and each tap on the video button calls
    // toggleCamera.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleMute();
      }
    });
    view = Utils.findRequiredView(source, R.id.mute_video, "field 'videoMuteButton' and method 'toggleCamera'");
    target.videoMuteButton = Utils.castView(view, R.id.mute_video, "field 'videoMuteButton'", CheckableImageButton.class);
    muteVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleCamera();
      }
    });
    target.connectingInfo = Utils.findRequiredViewAsType(source, R.id.connecting_info, "field 'connectingInfo'", Group.class);
    view = Utils.findRequiredView(source, R.id.end_call, "field 'endCall' and method 'clickEnd'");
    // endCall is stored as a plain View without a cast, so the layout can use any view type for
    // the end-call control.
    target.endCall = view;
    endCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEnd();
      }
    });
    view = Utils.findRequiredView(source, R.id.base, "field 'viewRoot' and method 'toggleUi'");
    target.viewRoot = Utils.castView(view, R.id.base, "field 'viewRoot'", ViewGroup.class);
    baseView = view;
    // The root layout also calls toggleUi, so taps on empty screen space that no child handles
    // toggle the UI as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleUi();
      }
    });
    target.stateInfo = Utils.findRequiredViewAsType(source, R.id.state_info, "field 'stateInfo'", TextView.class);
    // This view gets no activity field; only its click is wired, to causeError.
    view = Utils.findRequiredView(source, R.id.cause_error, "method 'causeError'");
    causeErrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.causeError();
      }
    });
  }

  @Override
  public void unbind() {
    VideoChatActivity target = this.target;
    // The target is cleared first, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.callerName = null;
    target.callerImage = null;
    target.callingInfo = null;
    target.localSurface = null;
    target.localSurfaceIcon = null;
    target.switchCamera = null;
    target.remoteSurface = null;
    target.remoteSurfaceIcon = null;
    target.localSurfaceIconText = null;
    target.muteButton = null;
    target.videoMuteButton = null;
    target.connectingInfo = null;
    target.endCall = null;
    target.viewRoot = null;
    target.stateInfo = null;

    // Every stored view was set during construction, since a missing one would have thrown then.
    // This makes removing each listener here safe to do unconditionally, and afterwards no click
    // can reach the detached activity.
    callerImageView.setOnClickListener(null);
    callerImageView = null;
    switchCameraView.setOnClickListener(null);
    switchCameraView = null;
    remoteSurfaceView.setOnClickListener(null);
    remoteSurfaceView = null;
    muteAudioView.setOnClickListener(null);
    muteAudioView = null;
    muteVideoView.setOnClickListener(null);
    muteVideoView = null;
    endCallView.setOnClickListener(null);
    endCallView = null;
    baseView.setOnClickListener(null);
    baseView = null;
    causeErrorView.setOnClickListener(null);
    causeErrorView = null;
  }
}
