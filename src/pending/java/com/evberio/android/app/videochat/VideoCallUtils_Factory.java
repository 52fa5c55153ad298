/*
 * Builds VideoCallUtils from providers of an AccountDataSource and a FirebaseIdWrapperImpl. get()
 * wraps each provider with DoubleCheck.lazy and passes the two resulting Lazy values to
 * newInstance, which calls the constructor.
 */
package com.evberio.android.app.videochat;

import com.evberio.android.app.datasources.account.AccountDataSource;
import com.evberio.android.app.firebase.FirebaseIdWrapperImpl;

import d8.Lazy;

import f8.DoubleCheck;
import f8.Factory;

import javax.inject.Provider;

/**
 * A {@link Factory} for {@link VideoCallUtils}.
 */
public final class VideoCallUtils_Factory implements Factory<VideoCallUtils> {
  private Provider<AccountDataSource> accountDataSourceProvider;

  private Provider<FirebaseIdWrapperImpl> fbInstallationsWrapperImplProvider;

  public VideoCallUtils_Factory(
      Provider<AccountDataSource> accountDataSourceProvider,
      Provider<FirebaseIdWrapperImpl> fbInstallationsWrapperImplProvider) {
    this.accountDataSourceProvider = accountDataSourceProvider;
    this.fbInstallationsWrapperImplProvider = fbInstallationsWrapperImplProvider;
  }

  @Override
  public VideoCallUtils get() {
    // Each call creates a new VideoCallUtils and wraps both providers again, so no wrapper is
    // shared between instances.
    return newInstance(
        DoubleCheck.lazy(accountDataSourceProvider),
        DoubleCheck.lazy(fbInstallationsWrapperImplProvider));
  }

  /** Proxies {@link VideoCallUtils#VideoCallUtils}. */
  public static VideoCallUtils newInstance(
          Lazy<AccountDataSource> accountDataSource,
          Lazy<FirebaseIdWrapperImpl> fbInstallationsWrapperImpl) {
    return new VideoCallUtils(accountDataSource, fbInstallationsWrapperImpl);
  }
}
