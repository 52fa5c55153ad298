/*
 * Builds VerticalListElreNixViewModel instances from five providers, either through get(), which
 * pulls one value from each provider per call, or through the static create(), which takes the
 * values directly. Both paths end in the same constructor call, so each call makes a new ViewModel
 * whose init block subscribes its reaction, like and unlike streams at once.
 */
package com.evberio.android.app.mediaviewer;

import datasource.AccountDataSource;

import accounts.AccountProvider;

import internal.Factory;

import com.evberio.android.app.dataremote.elrenix.model.repository.ElreNixDataSource;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import javax.inject.Provider;

import tracking.MediaViewerFeedTracker;

public final class VerticalListElreNixViewModel_Factory implements Factory<VerticalListElreNixViewModel> {
    private Provider<AccountDataSource> accountDataSourceProvider;
    private Provider<AccountProvider> accountProvider;
    private Provider<CompositeDisposable> compositeDisposableProvider;
    private Provider<MediaViewerFeedTracker> mediaViewerFeedTrackerProvider;
    private Provider<ElreNixDataSource> elreNixDataSourceProvider;

    /**
     * Parameters come in the ViewModel constructor's order, which differs from the order the
     * fields are declared in; each is stored under its matching field.
     */
    public VerticalListElreNixViewModel_Factory(Provider<AccountDataSource> accountDataSourceProvider, Provider<ElreNixDataSource> elreNixDataSourceProvider, Provider<AccountProvider> accountProvider, Provider<MediaViewerFeedTracker> mediaViewerFeedTrackerProvider, Provider<CompositeDisposable> compositeDisposableProvider) {
        this.accountDataSourceProvider = accountDataSourceProvider;
        this.elreNixDataSourceProvider = elreNixDataSourceProvider;
        this.accountProvider = accountProvider;
        this.mediaViewerFeedTrackerProvider = mediaViewerFeedTrackerProvider;
        this.compositeDisposableProvider = compositeDisposableProvider;
    }

    @Override
    public VerticalListElreNixViewModel get() {
        // The providers are asked again on every call, with nothing kept between calls, and the
        // values are passed in constructor order.
        return create(this.accountDataSourceProvider.get(), this.elreNixDataSourceProvider.get(), this.accountProvider.get(), this.mediaViewerFeedTrackerProvider.get(), this.compositeDisposableProvider.get());
    }

    public static VerticalListElreNixViewModel create(AccountDataSource accountDataSource, ElreNixDataSource elreNixDataSource, AccountProvider accountProvider, MediaViewerFeedTracker mediaViewerFeedTracker, CompositeDisposable compositeDisposable) {
        VerticalListElreNixViewModel verticalListElreNixViewModel = new VerticalListElreNixViewModel(accountDataSource, elreNixDataSource, accountProvider, mediaViewerFeedTracker, compositeDisposable);
        return verticalListElreNixViewModel;
    }
}
