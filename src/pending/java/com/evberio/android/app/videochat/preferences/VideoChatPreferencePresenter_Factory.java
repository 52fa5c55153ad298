/*
 * Creates VideoChatPreferencePresenter instances for dependency injection: get resolves the data
 * source, view, disposable container and response handler from their providers and passes them to
 * newInstance, which calls the presenter constructor.
 */
package com.evberio.android.app.videochat.preferences;

import dagger.internal.Factory;

import handlers.ResponseHandler;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class VideoChatPreferencePresenter_Factory implements Factory<VideoChatPreferencePresenter> {
    private Provider<CompositeDisposable> compositeDisposableProvider;
    private Provider<ResponseHandler> responseHandlerProvider;
    private Provider<VideoSettingsDataSource> videoSettingsDataSourceProvider;
    private Provider<VideoChatPreferenceContract.View> viewProvider;

    /**
     * Only stores the providers; none of them is queried until get runs.
     */
    public VideoChatPreferencePresenter_Factory(Provider<CompositeDisposable> compositeDisposableProvider, Provider<ResponseHandler> responseHandlerProvider, Provider<VideoSettingsDataSource> videoSettingsDataSourceProvider, Provider<VideoChatPreferenceContract.View> viewProvider) {
        this.compositeDisposableProvider = compositeDisposableProvider;
        this.responseHandlerProvider = responseHandlerProvider;
        this.videoSettingsDataSourceProvider = videoSettingsDataSourceProvider;
        this.viewProvider = viewProvider;
    }

    /**
     * Argument order follows the presenter constructor (data source, view, disposables, handler),
     * which differs from this factory's constructor order; get reorders the providers to match.
     */
    public static VideoChatPreferencePresenter newInstance(VideoSettingsDataSource videoSettingsDataSource, VideoChatPreferenceContract.View view, CompositeDisposable compositeDisposable, ResponseHandler responseHandler) {
        return new VideoChatPreferencePresenter(videoSettingsDataSource, view, compositeDisposable, responseHandler);
    }

    /**
     * Every call builds a new presenter, asking each of the four providers once.
     */
    @Override
    public VideoChatPreferencePresenter get() {
        return newInstance(this.videoSettingsDataSourceProvider.get(), this.viewProvider.get(), this.compositeDisposableProvider.get(), this.responseHandlerProvider.get());
    }
}
