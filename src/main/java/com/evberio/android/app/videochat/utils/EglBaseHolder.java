package com.evberio.android.app.videochat.utils;

import org.webrtc.EglBase;

/**
 * Holds a single shared EglBase instance.
 */
public class EglBaseHolder {

    private static EglBase sBase;

    /**
     * Creates on the first call, then returns the same instance until it is released.
     */
    public static EglBase getOrCreateBase() {
        if (sBase == null) {
            sBase = EglBase.create();
        }

        return sBase;
    }

    public static void releaseBase() {
        if (sBase != null) {
            sBase.release();
        }

        // Cleared after release, so the next call creates a fresh instance.
        sBase = null;
    }
}
