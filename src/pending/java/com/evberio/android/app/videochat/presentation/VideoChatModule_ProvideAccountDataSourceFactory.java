/*
 * Supplies the account data source: get and the static proxy both call the module's
 * getAccountDataSource and return that value passed through f_2.e, so each get asks the module
 * again.
 */
package com.evberio.android.app.videochat.presentation;

import com.evberio.android.app.datasources.account.AccountDataSource;

import f8.d_2;
import f8.f_2;

public final class VideoChatModule_ProvideAccountDataSourceFactory implements d_2<AccountDataSource> {
    private VideoChatModule module;

    public VideoChatModule_ProvideAccountDataSourceFactory(VideoChatModule module) {
        this.module = module;
    }

    public static AccountDataSource proxyProvideAccountDataSource(VideoChatModule videoChatModule) {
        return f_2.e(videoChatModule.getAccountDataSource());
    }

    @Override
    public AccountDataSource get() {
        return proxyProvideAccountDataSource(this.module);
    }
}
