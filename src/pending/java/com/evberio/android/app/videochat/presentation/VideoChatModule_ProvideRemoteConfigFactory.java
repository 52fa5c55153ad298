/*
 * Supplies a RemoteConfig by handing the module's getRemoteConfig result to f_2.e, with get() and
 * the static proxy sharing that one path.
 */
package com.evberio.android.app.videochat.presentation;

import com.evberio.android.app.firebase.RemoteConfig;

import f8.d_2;
import f8.f_2;

/**
 * Delegates each get() to the module's getRemoteConfig and keeps no value between calls.
 */
public final class VideoChatModule_ProvideRemoteConfigFactory implements d_2<RemoteConfig> {
    /**
     * Assigned only in the constructor and read on every get(), so all calls reach this same
     * module.
     */
    private VideoChatModule module;

    public VideoChatModule_ProvideRemoteConfigFactory(VideoChatModule module) {
        this.module = module;
    }

    public static RemoteConfig proxyProvideRemoteConfig(VideoChatModule videoChatModule) {
        return f_2.e(videoChatModule.getRemoteConfig());
    }

    @Override
    public RemoteConfig get() {
        return proxyProvideRemoteConfig(this.module);
    }
}
