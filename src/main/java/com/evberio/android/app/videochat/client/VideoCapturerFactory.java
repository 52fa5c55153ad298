package com.evberio.android.app.videochat.client;

import android.content.Context;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;

/**
 * Opens the device camera for a call: the front camera where there is one, else the first camera
 * that can be opened. Camera2 is used where the device supports it.
 */
public class VideoCapturerFactory {

    public CameraVideoCapturer createCameraCapturer(Context context, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        CameraEnumerator enumerator = Camera2Enumerator.isSupported(context)
                ? new Camera2Enumerator(context)
                : new Camera1Enumerator(true);
        String[] deviceNames = enumerator.getDeviceNames();
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                CameraVideoCapturer capturer = enumerator.createCapturer(deviceName, eventsHandler);
                if (capturer != null) {
                    return capturer;
                }
            }
        }
        for (String deviceName : deviceNames) {
            CameraVideoCapturer capturer = enumerator.createCapturer(deviceName, eventsHandler);
            if (capturer != null) {
                return capturer;
            }
        }
        return null;
    }
}
