/*
 * Tracks whether a Bluetooth headset is available and manages the SCO audio link for a call,
 * reporting each change to the owning VideoChatAudioManager so it can re-pick the audio route.
 * start() requests a headset-profile proxy and registers a receiver for connection and audio-state
 * broadcasts. The proxy listener, the receiver and a 4-second timeout runnable all drive one
 * bluetoothState field, which startSco(), stopScoAudio(), updateDevice() and stop() also read and
 * change. Work is expected on the main thread: the timer runs on a main-looper Handler and most
 * methods assert the thread.
 */
package com.evberio.android.app.videochat.client;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RequiresPermission;

import timber.log.Timber;

import java.util.List;
import java.util.Set;

import org.webrtc.ThreadUtils;

/**
 * <code>BluetoothManager</code> detects Bluetooth headset changes and selects the appropriate audio routing device
 * if a Bluetooth headset is available, it will be the preferred choice.
 */

public class BluetoothManager {
  private static final String TAG = "BluetoothManager";

  // Timeout interval for starting or stopping audio to a Bluetooth SCO device.
  private static final int BLUETOOTH_SCO_TIMEOUT_MS = 4000;
  // Maximum number of SCO connection attempts.
  private static final int MAX_SCO_CONNECTION_ATTEMPTS = 2;


  @NonNull
  private final Context apprtcContext;
  @NonNull
  private final VideoChatAudioManager apprtcVideoChatAudioManager;
  @NonNull
  private final AudioManager audioManager;
  @NonNull
  private final Handler handler;

  /**
   * Counts startSco() calls since the last reset; start(), a headset STATE_CONNECTED broadcast and
   * a confirmed SCO link each set it back to 0. Once it reaches MAX_SCO_CONNECTION_ATTEMPTS,
   * startSco() refuses.
   */
  int scoConnectionAttempts;

  @NonNull
  private final BluetoothProfile.ServiceListener bluetoothServiceListener;
  @NonNull
  private final BroadcastReceiver bluetoothHeadsetReceiver;
  /**
   * Set by onServiceConnected and cleared on service disconnect or stop(); while it is null,
   * updateDevice() and the timeout check return without doing anything.
   */
  @Nullable
  private BluetoothHeadset bluetoothHeadset;

  /**
   * First entry of the proxy's connected-device list, as picked by updateDevice() or the timeout
   * check.
   */
  @Nullable
  private BluetoothDevice bluetoothDevice;
  /**
   * Assigned in start(); stop() treats null here as meaning there is nothing to release.
   */
  @Nullable
  private BluetoothAdapter bluetoothAdapter;

  /**
   * The same instance is posted by startTimer() and removed by cancelTimer(); removeCallbacks only
   * matches this exact object.
   */
  private final Runnable bluetoothTimeoutRunnable;

  /**
   * Starts as UNINITIALIZED, and while it has that value both the proxy listener and the receiver
   * ignore every event.
   */
  private State bluetoothState;


  /**
   * Usual path: start() gives HEADSET_UNAVAILABLE, updateDevice() finding a device gives
   * HEADSET_AVAILABLE, startSco() gives SCO_CONNECTING, the audio broadcast or timeout check gives
   * SCO_CONNECTED, and stopScoAudio() gives SCO_DISCONNECTING.
   */
  public enum State {
    UNINITIALIZED,
    ERROR,
    HEADSET_UNAVAILABLE,
    HEADSET_AVAILABLE,
    SCO_DISCONNECTING,
    SCO_CONNECTING,
    SCO_CONNECTED
  }


  /**
   * Implementation of an interface that notifies BluetoothProfile IPC clients when they have been
   * connected to or disconnected from the service.
   */
  private class BluetoothServiceListener implements BluetoothProfile.ServiceListener {
    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
      // Drops events for other profiles, as well as any that arrive while the manager is not
      // started.
      if (profile != BluetoothProfile.HEADSET || bluetoothState == State.UNINITIALIZED) {
        return;
      }
      Timber.tag(TAG).d("BluetoothServiceListener.onServiceConnected: BT state=%s", bluetoothState);
      // The stored proxy is what updateDevice() and the timeout check query for connected devices.
      bluetoothHeadset = (BluetoothHeadset) proxy;
      updateAudioDeviceState();
      Timber.tag(TAG).d("onServiceConnected done: BT state=%s", bluetoothState);
    }

    @Override
    public void onServiceDisconnected(int profile) {
      if (profile != BluetoothProfile.HEADSET || bluetoothState == State.UNINITIALIZED) {
        return;
      }
      Timber.tag(TAG).d("BluetoothServiceListener.onServiceDisconnected: BT state=%s", bluetoothState);
      // SCO must be stopped before the state is overwritten, because stopScoAudio() only acts in
      // SCO_CONNECTING or SCO_CONNECTED.
      stopScoAudio();
      bluetoothHeadset = null;
      bluetoothDevice = null;
      bluetoothState = State.HEADSET_UNAVAILABLE;
      updateAudioDeviceState();
      Timber.tag(TAG).d("onServiceDisconnected done: BT state=%s", bluetoothState);
    }
  }
  /**
   * Handles the two headset actions that start() registers for; while the state is UNINITIALIZED
   * every event is ignored.
   */
  private class BluetoothHeadsetBroadcastReceiver extends BroadcastReceiver {
    @RequiresPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS)
    @RequiresApi(api = Build.VERSION_CODES.P)
    @Override
    public void onReceive(Context context, Intent intent) {
      // Change detected in the audio state of the main BluetoothHeadset service.
      if (bluetoothState == State.UNINITIALIZED) {
        return;
      }
      final String action = intent.getAction();
      if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
        final int state =
                intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED);
        Timber.tag(TAG).d("BluetoothHeadsetBroadcastReceiver.onReceive: a=ACTION_CONNECTION_STATE_CHANGED, s=%s, sb=%s, BT state: %s", toStateName(state), isInitialStickyBroadcast(), bluetoothState);
        // A newly connected headset gets a fresh set of SCO attempts before routing is
        // re-evaluated.
        if (state == BluetoothHeadset.STATE_CONNECTED) {
          scoConnectionAttempts = 0;
          updateAudioDeviceState();
        } else if (state == BluetoothHeadset.STATE_CONNECTING) {
          // no op
        } else if (state == BluetoothHeadset.STATE_DISCONNECTING) {
          // no op
        } else if (state == BluetoothHeadset.STATE_DISCONNECTED) {
          // Any SCO link is torn down before the audio manager re-evaluates routing, so that
          // routing no longer sees an active link.
          stopScoAudio();
          updateAudioDeviceState();
        }
      } else if (action.equals(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)) {
        final int state =
                intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
        Timber.tag(TAG).d("BluetoothHeadsetBroadcastReceiver.onReceive: a=ACTION_AUDIO_STATE_CHANGED, s=%s, sb=%s, BT state: %s", toStateName(state), isInitialStickyBroadcast(), bluetoothState);
        if (state == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
          // The audio link is up, so the pending timeout is no longer needed; only a connect
          // started by startSco() is promoted to SCO_CONNECTED.
          cancelTimer();
          if (bluetoothState == State.SCO_CONNECTING) {
            Timber.tag(TAG).d("+++ Bluetooth audio SCO is now connected");
            bluetoothState = State.SCO_CONNECTED;
            scoConnectionAttempts = 0;
            updateAudioDeviceState();
          } else {
            Timber.tag(TAG).w("Unexpected state BluetoothHeadset.STATE_AUDIO_CONNECTED");
          }
        } else if (state == BluetoothHeadset.STATE_AUDIO_CONNECTING) {
          Timber.tag(TAG).d("+++ Bluetooth audio SCO is now connecting...");
        } else if (state == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
          Timber.tag(TAG).d("+++ Bluetooth audio SCO is now disconnected");
          // Right after registration the receiver can get a sticky replay of an old disconnected
          // state; skipping it avoids a needless routing update.
          if (isInitialStickyBroadcast()) {
            Timber.tag(TAG).d("Ignore STATE_AUDIO_DISCONNECTED initial sticky broadcast.");
            return;
          }
          // bluetoothState itself is not changed here; only the audio manager is asked to
          // re-evaluate.
          updateAudioDeviceState();
        }
      }
      Timber.tag(TAG).d("onReceive done: BT state=%s", bluetoothState);
    }
  }

  /**
   * Construction.
   */
  static BluetoothManager create(Context context, VideoChatAudioManager audioManager) {
    Timber.tag(TAG).d("create%s", VideoClientUtils.getDebugInfo());
    return new BluetoothManager(context, audioManager);
  }

  /**
   * Makes no Bluetooth calls, so nothing is active until start(). The listener and receiver are
   * created once and reused across start/stop cycles.
   */
  protected BluetoothManager(Context context, VideoChatAudioManager audioManager) {
    Timber.tag(TAG).d("ctor");
    ThreadUtils.checkIsOnMainThread();

    this.apprtcContext = context;
    this.apprtcVideoChatAudioManager = audioManager;
    // getAudioManager, like registerHeadsetReceiver, requestHeadsetProxy and hasPermission, is a
    // protected hook that a subclass can override.
    this.audioManager = getAudioManager(context);
    this.bluetoothState = State.UNINITIALIZED;
    this.bluetoothServiceListener = new BluetoothServiceListener();
    this.bluetoothHeadsetReceiver = new BluetoothHeadsetBroadcastReceiver();

    // Bound to the main looper so the timeout runs on the thread that onBluetoothTimeout asserts.
    this.handler = new Handler(Looper.getMainLooper());
    this.bluetoothTimeoutRunnable = () -> handleTimeout();
  }


  /**
   * Returns the internal state.
   */
  public State getBluetoothState() {
    ThreadUtils.checkIsOnMainThread();
    return bluetoothState;
  }


  /**
   * Activates components required to detect Bluetooth devices and to enable BT SCO (audio is routed via BT SCO) for the headset profile.
   * The end state will be HEADSET_UNAVAILABLE but a state machine has started which will start a state change sequence where one of the final states will be HEADSET_AVAILABLE.
   * This method will return immediately.
   * This method only works if the process has the BLUETOOTH permission.
   */
  @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
  @RequiresApi(api = Build.VERSION_CODES.P)
  public void start() {
    ThreadUtils.checkIsOnMainThread();
    Timber.tag(TAG).d("start");
    if (!hasPermission(apprtcContext, Manifest.permission.BLUETOOTH)) {
      Timber.tag(TAG).w("Process (pid=%d) lacks BLUETOOTH permission", Process.myPid());
      return;
    }
    // A second start() without a stop() is refused here, so the proxy and the receiver are not
    // requested twice.
    if (bluetoothState != State.UNINITIALIZED) {
      Timber.tag(TAG).w("Invalid BT state");
      return;
    }
    bluetoothHeadset = null;
    bluetoothDevice = null;
    // Resets per-session data so that a start after stop() begins clean.
    scoConnectionAttempts = 0;
    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    if (bluetoothAdapter == null) {
      Timber.tag(TAG).w("Device does not support Bluetooth");
      return;
    }
    // On this and the earlier failure paths the state stays UNINITIALIZED, so later callbacks
    // ignore events and startSco() refuses.
    if (!audioManager.isBluetoothScoAvailableOffCall()) {
      Timber.tag(TAG).e("Bluetooth SCO audio is not available off call");
      return;
    }
    logAdapterInfo(bluetoothAdapter);
    // The proxy is delivered later through onServiceConnected; a false return means no listener
    // callback is pending.
    if (!requestHeadsetProxy(apprtcContext, bluetoothServiceListener, BluetoothProfile.HEADSET)) {
      Timber.tag(TAG).e("BluetoothAdapter.getProfileProxy(HEADSET) failed");
      return;
    }
    IntentFilter bluetoothHeadsetFilter = new IntentFilter();
    bluetoothHeadsetFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
    bluetoothHeadsetFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
    registerHeadsetReceiver(bluetoothHeadsetReceiver, bluetoothHeadsetFilter);
    Timber.tag(TAG).d("Bluetooth proxy for headset profile has started");
    // Set last, after the receiver is registered; leaving UNINITIALIZED is what lets both
    // callbacks act.
    bluetoothState = State.HEADSET_UNAVAILABLE;
    Timber.tag(TAG).d("start done: BT state=%s", bluetoothState);
  }

  /**
   * Stops and closes all components related to Bluetooth audio.
   */
  @RequiresApi(api = Build.VERSION_CODES.P)
  public void stop() {
    ThreadUtils.checkIsOnMainThread();
    Timber.tag(TAG).d("stop: BT state=%s", bluetoothState);
    // Null when start() never got an adapter, or when stop() already ran.
    if (bluetoothAdapter == null) {
      return;
    }
    // Stop BT SCO connection with remote device if needed.
    stopScoAudio();
    // Close down remaining BT resources.
    if (bluetoothState == State.UNINITIALIZED) {
      return;
    }
    // Reached only after a complete start(), because the state leaves UNINITIALIZED only right
    // after the receiver is registered, so this unregister always matches an earlier register.
    unregisterHeadsetReceiver(bluetoothHeadsetReceiver);
    cancelTimer();
    if (bluetoothHeadset != null) {
      bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothHeadset);
      bluetoothHeadset = null;
    }
    bluetoothAdapter = null;
    bluetoothDevice = null;
    bluetoothState = State.UNINITIALIZED;
    Timber.tag(TAG).d("stop done: BT state=%s", bluetoothState);
  }

  /**
   * Starts Bluetooth SCO connection with remote device.
   */
  @RequiresApi(api = Build.VERSION_CODES.P)
  public boolean startSco() {
    ThreadUtils.checkIsOnMainThread();
    Timber.tag(TAG).d("startSco: BT state=%s, attempts: %d, SCO is on: %s", bluetoothState, scoConnectionAttempts, isBluetoothScoOn());
    // Example: two startSco() calls that both time out leave the count at 2, so a third call
    // returns false until a headset connect or a confirmed link resets it.
    if (scoConnectionAttempts >= MAX_SCO_CONNECTION_ATTEMPTS) {
      Timber.tag(TAG).e("BT SCO connection fails - no more attempts");
      return false;
    }
    if (bluetoothState != State.HEADSET_AVAILABLE) {
      Timber.tag(TAG).e("BT SCO connection fails - no headset available");
      return false;
    }
    // Start BT SCO channel and wait for ACTION_AUDIO_STATE_CHANGED.
    Timber.tag(TAG).d("Starting Bluetooth SCO and waits for ACTION_AUDIO_STATE_CHANGED...");
    // Set before starting SCO because the audio broadcast and the timeout check only promote a
    // SCO_CONNECTING state.
    bluetoothState = State.SCO_CONNECTING;
    audioManager.startBluetoothSco();
    audioManager.setBluetoothScoOn(true);
    scoConnectionAttempts++;
    // If no STATE_AUDIO_CONNECTED broadcast arrives within 4000 ms, onBluetoothTimeout checks the
    // link itself.
    startTimer();
    Timber.tag(TAG).d("startScoAudio done: BT state=%s, SCO is on: %s", bluetoothState, isBluetoothScoOn());
    return true;
  }

  /**
   * Stops Bluetooth SCO connection with remote device.
   */
  public void stopScoAudio() {
    ThreadUtils.checkIsOnMainThread();
    Timber.tag(TAG).d("stopScoAudio: BT state=%s, SCO is on: %s", bluetoothState, isBluetoothScoOn());
    // Does nothing unless a link is pending or up, so disconnect paths and stop() can call it
    // unconditionally.
    if (bluetoothState != State.SCO_CONNECTING && bluetoothState != State.SCO_CONNECTED) {
      return;
    }
    cancelTimer();
    audioManager.stopBluetoothSco();
    audioManager.setBluetoothScoOn(false);
    // Only updateDevice(), a service disconnect or stop() moves the state on from
    // SCO_DISCONNECTING.
    bluetoothState = State.SCO_DISCONNECTING;
    Timber.tag(TAG).d("stopScoAudio done: BT state=%s, SCO is on: %s", bluetoothState, isBluetoothScoOn());
  }


  /**
   * Updates the connected Bluetooth headset device and the state.
   */
  @RequiresApi(api = Build.VERSION_CODES.P)
  public void updateDevice() {
    if (bluetoothState == State.UNINITIALIZED || bluetoothHeadset == null) {
      return;
    }
    Timber.tag(TAG).d("updateDevice");
    // Get connected devices for the headset profile.
    List<BluetoothDevice> devices = bluetoothHeadset.getConnectedDevices();
    // Overwrites any SCO state: called during SCO_CONNECTED with a headset still connected, the
    // state becomes HEADSET_AVAILABLE.
    if (devices.isEmpty()) {
      bluetoothDevice = null;
      bluetoothState = State.HEADSET_UNAVAILABLE;
      Timber.tag(TAG).d("No connected bluetooth headset");
    } else {
      // Always use first device in list.
      bluetoothDevice = devices.get(0);
      bluetoothState = State.HEADSET_AVAILABLE;
      Timber.tag(TAG).d("Connected bluetooth headset: name=%s, state=%s, SCO audio=%s", bluetoothDevice.getName(), toStateName(bluetoothHeadset.getConnectionState(bluetoothDevice)), bluetoothHeadset.isAudioConnected(bluetoothDevice));
    }
    Timber.tag(TAG).d("updateDevice done: BT state=%s", bluetoothState);
  }


  @Nullable
  protected AudioManager getAudioManager(Context context) {
    return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
  }

  protected void registerHeadsetReceiver(BroadcastReceiver receiver, IntentFilter filter) {
    // The receiver is registered as not exported, so other apps cannot send to it, while system
    // Bluetooth broadcasts still arrive.
    apprtcContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
  }

  protected void unregisterHeadsetReceiver(BroadcastReceiver receiver) {
    apprtcContext.unregisterReceiver(receiver);
  }

  @RequiresPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS)
  protected boolean requestHeadsetProxy(Context context, BluetoothProfile.ServiceListener listener,
                                        final int profile) {
    // Uses the adapter field, so it only works once start() has assigned bluetoothAdapter.
    return bluetoothAdapter.getProfileProxy(context, listener, profile);
  }

  protected boolean hasPermission(Context context, String permission) {
    // Checks the permission on the stored context for this process's pid and uid.
    return apprtcContext.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
  }

  @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
  @RequiresApi(api = Build.VERSION_CODES.P)
  protected void logAdapterInfo(BluetoothAdapter adapter) {
    // Debug logging only; it has no effect on state.
    Timber.tag(TAG).d("BluetoothAdapter: enabled=%s, state=%s, name=%s, address=%s", adapter.isEnabled(), toStateName(adapter.getState()), adapter.getName(), adapter.getAddress());
    // Log the set of BluetoothDevice objects that are bonded (paired) to the local adapter.
    Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
    if (!pairedDevices.isEmpty()) {
      Timber.tag(TAG).d("paired devices:");
      for (BluetoothDevice device : pairedDevices) {
        Timber.tag(TAG).d(" name=%s, address=%s", device.getName(), device.getAddress());
      }
    }
  }


  /**
   * Helper methods.
   */
  private void updateAudioDeviceState() {
    ThreadUtils.checkIsOnMainThread();
    Timber.tag(TAG).d("updateAudioDeviceState");
    apprtcVideoChatAudioManager.updateAudioDeviceState();
  }

  /**
   * To detect BT connection problems a timer is started when a BT connection is initiated.
   * If the timer expires, the SCO state is checked and the audio device state is updated.
   */
  private void startTimer() {
    ThreadUtils.checkIsOnMainThread();
    Timber.tag(TAG).d("startTimer");
    handler.postDelayed(bluetoothTimeoutRunnable, BLUETOOTH_SCO_TIMEOUT_MS);
  }

  private void cancelTimer() {
    ThreadUtils.checkIsOnMainThread();
    Timber.tag(TAG).d("cancelTimer");
    // Removing the runnable when none is posted has no effect, so callers do not need to track
    // whether the timer is running.
    handler.removeCallbacks(bluetoothTimeoutRunnable);
  }

  private boolean isBluetoothScoOn() {
    return audioManager.isBluetoothScoOn();
  }


  /**
   * Private helper methods.
   */
  private void onBluetoothTimeout() {
    ThreadUtils.checkIsOnMainThread();
    if (bluetoothState == State.UNINITIALIZED || bluetoothHeadset == null) {
      return;
    }
    Timber.tag(TAG).d("bluetoothTimeout: BT state=%s, attempts: %d, SCO is on: %s", bluetoothState, scoConnectionAttempts, isBluetoothScoOn());
    // Only a connect that is still pending is checked; once the audio broadcast arrives it cancels
    // this runnable.
    if (bluetoothState != State.SCO_CONNECTING) {
      return;
    }
    // Bluetooth SCO should be connecting; check the latest result.
    boolean scoConnected = false;
    List<BluetoothDevice> devices = bluetoothHeadset.getConnectedDevices();
    if (devices.size() > 0) {
      // Like updateDevice(), this uses the first connected device to decide whether audio is up.
      bluetoothDevice = devices.get(0);
      if (bluetoothHeadset.isAudioConnected(bluetoothDevice)) {
        Timber.tag(TAG).d("SCO connected with %s", bluetoothDevice.getName());
        scoConnected = true;
      } else {
        Timber.tag(TAG).d("SCO is not connected with %s", bluetoothDevice.getName());
      }
    }
    if (scoConnected) {
      // We thought BT had timed out, but it's actually on; updating state.
      bluetoothState = State.SCO_CONNECTED;
      scoConnectionAttempts = 0;
    } else {
      // Give up and "cancel" our request by calling stopBluetoothSco().
      Timber.tag(TAG).w("BT failed to connect after timeout");
      // Moves the state to SCO_DISCONNECTING without resetting the attempt count, so repeated
      // timeouts use up MAX_SCO_CONNECTION_ATTEMPTS.
      stopScoAudio();
    }
    updateAudioDeviceState();
    Timber.tag(TAG).d("bluetoothTimeout done: BT state=%s", bluetoothState);
  }

  /**
   * Target of the runnable built in the constructor.
   */
  private void handleTimeout() {
    onBluetoothTimeout();
  }

  private String toStateName(int state) {
    // The profile constants (0–3) and adapter constants (10–13) fall in separate ranges, so one
    // switch can name both; any other value gives "INVALID".
    switch (state) {
      case BluetoothProfile.STATE_DISCONNECTED: // 0
        return "DISCONNECTED";
      case BluetoothProfile.STATE_CONNECTING: // 1
        return "CONNECTING";
      case BluetoothProfile.STATE_CONNECTED: // 2
        return "CONNECTED";
      case BluetoothProfile.STATE_DISCONNECTING: // 3
        return "DISCONNECTING";
      case BluetoothAdapter.STATE_OFF: // 10
        return "OFF";
      case BluetoothAdapter.STATE_TURNING_ON: // 11
        return "TURNING_ON";
      case BluetoothAdapter.STATE_ON: // 12
        return "ON";
      case BluetoothAdapter.STATE_TURNING_OFF: // 13
        return "TURNING_OFF";
    }
    return "INVALID";
  }

}
