/*
 * Supplies the message data source: get and the static proxy both call the module's
 * getMessageDataSource and return that value passed through f_2.e, so each get asks the module
 * again.
 */
package com.evberio.android.app.videochat.presentation;

import com.evberio.android.app.messenger.data.MessageDataSource;

import f8.d_2;
import f8.f_2;

public final class VideoChatModule_ProvideMessageDataSourceFactory implements d_2<MessageDataSource> {
    private VideoChatModule module;

    public VideoChatModule_ProvideMessageDataSourceFactory(VideoChatModule module) {
        this.module = module;
    }

    public static MessageDataSource proxyProvideMessageDataSource(VideoChatModule videoChatModule) {
        return f_2.e(videoChatModule.getMessageDataSource());
    }

    @Override
    public MessageDataSource get() {
        return proxyProvideMessageDataSource(this.module);
    }
}
