package com.evberio.android.app.videochat.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import org.webrtc.ThreadUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Routes a call's audio: to a Bluetooth headset when one is connected (through
 * {@link BluetoothManager}), else to a wired headset when one is plugged in, else to the
 * speakerphone, as a video call is held away from the ear. Each change of the chosen device is
 * reported to the listener given to {@link #start}. Runs on the main thread.
 */
public class VideoChatAudioManager {

    public enum AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE
    }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final Context context;
    private final AudioManager audioManager;
    private final BluetoothManager bluetoothManager;
    private final BroadcastReceiver wiredHeadsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // state 1 is plugged in, 0 unplugged.
            hasWiredHeadset = intent.getIntExtra("state", 0) == 1;
            updateAudioDeviceState();
        }
    };

    private AudioManagerEvents events;
    private boolean running;
    private boolean hasWiredHeadset;
    private int savedAudioMode = AudioManager.MODE_INVALID;
    private boolean savedSpeakerphoneOn;
    private boolean savedMicrophoneMute;
    private AudioDevice selectedAudioDevice = AudioDevice.NONE;
    private Set<AudioDevice> audioDevices = new HashSet<>();

    public static VideoChatAudioManager create(Context context) {
        return new VideoChatAudioManager(context);
    }

    private VideoChatAudioManager(Context context) {
        ThreadUtils.checkIsOnMainThread();
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.bluetoothManager = BluetoothManager.create(context, this);
    }

    /**
     * Saves the device's audio settings (stop() puts them back), switches to communication mode and
     * picks the first device.
     */
    public void start(AudioManagerEvents events) {
        ThreadUtils.checkIsOnMainThread();
        if (running) {
            return;
        }
        running = true;
        this.events = events;
        savedAudioMode = audioManager.getMode();
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        savedMicrophoneMute = audioManager.isMicrophoneMute();
        hasWiredHeadset = audioManager.isWiredHeadsetOn();

        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setMicrophoneMute(false);
        selectedAudioDevice = AudioDevice.NONE;
        audioDevices.clear();

        bluetoothManager.start();
        context.registerReceiver(wiredHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG), Context.RECEIVER_NOT_EXPORTED);
        updateAudioDeviceState();
    }

    public void stop() {
        ThreadUtils.checkIsOnMainThread();
        if (!running) {
            return;
        }
        running = false;
        context.unregisterReceiver(wiredHeadsetReceiver);
        bluetoothManager.stop();
        audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
        audioManager.setMicrophoneMute(savedMicrophoneMute);
        audioManager.setMode(savedAudioMode);
        events = null;
    }

    /**
     * Works out which devices can be used now and switches to the preferred one; the Bluetooth
     * manager calls this on each headset or SCO change.
     */
    public void updateAudioDeviceState() {
        ThreadUtils.checkIsOnMainThread();
        if (!running) {
            return;
        }
        BluetoothManager.State btState = bluetoothManager.getBluetoothState();
        if (btState == BluetoothManager.State.HEADSET_AVAILABLE
                || btState == BluetoothManager.State.HEADSET_UNAVAILABLE
                || btState == BluetoothManager.State.SCO_DISCONNECTING) {
            bluetoothManager.updateDevice();
            btState = bluetoothManager.getBluetoothState();
        }

        Set<AudioDevice> available = new HashSet<>();
        boolean bluetoothUsable = btState == BluetoothManager.State.SCO_CONNECTED
                || btState == BluetoothManager.State.SCO_CONNECTING
                || btState == BluetoothManager.State.HEADSET_AVAILABLE;
        if (bluetoothUsable) {
            available.add(AudioDevice.BLUETOOTH);
        }
        if (hasWiredHeadset) {
            available.add(AudioDevice.WIRED_HEADSET);
        } else {
            available.add(AudioDevice.SPEAKER_PHONE);
            available.add(AudioDevice.EARPIECE);
        }

        AudioDevice chosen;
        if (bluetoothUsable) {
            chosen = AudioDevice.BLUETOOTH;
            if (btState == BluetoothManager.State.HEADSET_AVAILABLE && !bluetoothManager.startSco()) {
                // No more SCO attempts: fall back to the wired headset or the speaker.
                available.remove(AudioDevice.BLUETOOTH);
                chosen = hasWiredHeadset ? AudioDevice.WIRED_HEADSET : AudioDevice.SPEAKER_PHONE;
            }
        } else {
            chosen = hasWiredHeadset ? AudioDevice.WIRED_HEADSET : AudioDevice.SPEAKER_PHONE;
        }
        if (chosen != AudioDevice.BLUETOOTH) {
            bluetoothManager.stopScoAudio();
        }
        audioManager.setSpeakerphoneOn(chosen == AudioDevice.SPEAKER_PHONE);

        boolean changed = chosen != selectedAudioDevice || !available.equals(audioDevices);
        selectedAudioDevice = chosen;
        audioDevices = available;
        if (changed && events != null) {
            events.onAudioDeviceChanged(selectedAudioDevice, Collections.unmodifiableSet(audioDevices));
        }
    }
}
