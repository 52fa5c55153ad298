package com.evberio.android.app.videochat.utils;

import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * A video sink that hands each frame on to a target that can be set and cleared later, so a track
 * can be given this sink before the renderer that shows it exists.
 */
public class ProxyVideoSink implements VideoSink {

    private VideoSink target;

    @Override
    public synchronized void onFrame(VideoFrame frame) {
        // Frames arriving while no target is set are dropped.
        if (target != null) {
            target.onFrame(frame);
        }
    }

    public synchronized void setTarget(VideoSink target) {
        this.target = target;
    }
}
