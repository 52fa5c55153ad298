/*
 * Builds VerticalListElreNixViewModel instances from five dependencies, each kept behind its own
 * Provider. The constructor only stores the providers, and get resolves all of them each time it
 * is called. newInstance then forwards the resolved values to the view model's constructor in a
 * fixed order.
 */
package com.evberio.android.app.newmediaviewer;

import factory.Factory;

import response.ResponseHandler;

import com.evberio.android.app.dataremote.elrenix.model.repository.ElreNixDataSource;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import javax.inject.Provider;

import account.AccountProvider;

import tracking.MediaViewerFeedTracker;

public final class VerticalListElreNixViewModel_Factory implements Factory<VerticalListElreNixViewModel> {
  private Provider<ElreNixDataSource> elreNixDataSourceProvider;

  private Provider<AccountProvider> accountProvider;

  private Provider<ResponseHandler> responseHandlerProvider;

  private Provider<MediaViewerFeedTracker> mediaViewerFeedTrackerProvider;

  private Provider<CompositeDisposable> compositeDisposableProvider;

  /**
   * No provider is queried here, so creating the factory does not build any dependency.
   */
  public VerticalListElreNixViewModel_Factory(
      Provider<ElreNixDataSource> elreNixDataSourceProvider,
      Provider<AccountProvider> accountProvider,
      Provider<ResponseHandler> responseHandlerProvider,
      Provider<MediaViewerFeedTracker> mediaViewerFeedTrackerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider) {
    this.elreNixDataSourceProvider = elreNixDataSourceProvider;
    this.accountProvider = accountProvider;
    this.responseHandlerProvider = responseHandlerProvider;
    this.mediaViewerFeedTrackerProvider = mediaViewerFeedTrackerProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
  }

  @Override
  public VerticalListElreNixViewModel get() {
    // The values are resolved in the same order as newInstance's parameters; reordering one list
    // without the other would pass the wrong values, or fail to compile where the types differ.
    return newInstance(elreNixDataSourceProvider.get(), accountProvider.get(), responseHandlerProvider.get(), mediaViewerFeedTrackerProvider.get(), compositeDisposableProvider.get());
  }

  /**
   * Being static, this lets a caller that already holds the five values build the view model
   * without going through providers.
   */
  public static VerticalListElreNixViewModel newInstance(
      ElreNixDataSource elreNixDataSource, AccountProvider accountProvider,
      ResponseHandler responseHandler, MediaViewerFeedTracker mediaViewerFeedTracker,
      CompositeDisposable compositeDisposable) {
    return new VerticalListElreNixViewModel(elreNixDataSource, accountProvider, responseHandler, mediaViewerFeedTracker, compositeDisposable);
  }
}
