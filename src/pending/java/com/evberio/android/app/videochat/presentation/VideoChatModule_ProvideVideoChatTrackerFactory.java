/*
 * Supplies the tracker: get and the static proxy call the module's createTracker and pass the
 * result through f_2.e, so each get builds a new tracker.
 */
package com.evberio.android.app.videochat.presentation;

import f8.d_2;
import f8.f_2;

import tracking.VideoChatTracker;

public final class VideoChatModule_ProvideVideoChatTrackerFactory implements d_2<VideoChatTracker> {
    private VideoChatModule module;

    public VideoChatModule_ProvideVideoChatTrackerFactory(VideoChatModule module) {
        this.module = module;
    }

    public static VideoChatTracker proxyProvideVideoChatTracker(VideoChatModule videoChatModule) {
        return f_2.e(videoChatModule.createTracker());
    }

    @Override
    public VideoChatTracker get() {
        return proxyProvideVideoChatTracker(this.module);
    }
}
