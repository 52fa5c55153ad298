/*
 * Supplies the presenter: get and the static proxy call the module's createPresenter and pass the
 * result through f_2.e, so each get builds a new presenter.
 */
package com.evberio.android.app.videochat.presentation;

import f8.d_2;
import f8.f_2;

public final class VideoChatModule_ProvideVideoChatPresenterFactory implements d_2<VideoChatContract.Presenter> {
    private VideoChatModule module;

    public VideoChatModule_ProvideVideoChatPresenterFactory(VideoChatModule module) {
        this.module = module;
    }

    public static VideoChatContract.Presenter proxyProvideVideoChatPresenter(VideoChatModule videoChatModule) {
        return f_2.e(videoChatModule.createPresenter());
    }

    @Override
    public VideoChatContract.Presenter get() {
        return proxyProvideVideoChatPresenter(this.module);
    }
}
