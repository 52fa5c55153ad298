/*
 * Supplies an AccountProvider by handing the module's getAccountProvider result to f_2.e, with
 * get() and the static proxy sharing that one path.
 */
package com.evberio.android.app.videochat.presentation;

import account.AccountProvider;

import f8.d_2;
import f8.f_2;

/**
 * Asks the module on every get(). No instance is kept between calls.
 */
public final class VideoChatModule_ProvideAccountProviderFactory implements d_2<AccountProvider> {
    private VideoChatModule module;

    public VideoChatModule_ProvideAccountProviderFactory(VideoChatModule module) {
        this.module = module;
    }

    /**
     * Usable without a factory instance; get() calls it with the stored module.
     */
    public static AccountProvider proxyProvideAccountProvider(VideoChatModule videoChatModule) {
        return f_2.e(videoChatModule.getAccountProvider());
    }

    @Override
    public AccountProvider get() {
        return proxyProvideAccountProvider(this.module);
    }
}
