/*
 * Dagger factory for AlbumRepository. It stores providers for the picture service, the profile
 * service, the database holder, the response handler and the account data source. Each get call
 * pulls one value from every provider and passes all five to newInstance, which calls the
 * constructor in the same order.
 */
package com.evberio.android.app.dataremote.picture.albums;

import responsehandling.ResponseHandler;

import dagger.internal.Factory;

import com.evberio.android.app.network.api.services.PictureService;
import com.evberio.android.app.network.api.services.ProfileService;

import javax.inject.Provider;

import database.DbHolder;
import account.AccountDataSource;

public final class AlbumRepository_Factory implements Factory<AlbumRepository> {
  private final Provider<PictureService> pictureServiceProvider;

  private final Provider<ProfileService> profileServiceProvider;

  /**
   * Supplies the DbHolder that newInstance forwards as the roomDbHolder argument.
   */
  private final Provider<DbHolder> roomDbHolderProvider;

  private final Provider<ResponseHandler> responseHandlerProvider;

  private final Provider<AccountDataSource> accountDataSourceProvider;

  public AlbumRepository_Factory(Provider<PictureService> pictureServiceProvider,
      Provider<ProfileService> profileServiceProvider, Provider<DbHolder> roomDbHolderProvider,
      Provider<ResponseHandler> responseHandlerProvider,
      Provider<AccountDataSource> accountDataSourceProvider) {
    this.pictureServiceProvider = pictureServiceProvider;
    this.profileServiceProvider = profileServiceProvider;
    this.roomDbHolderProvider = roomDbHolderProvider;
    this.responseHandlerProvider = responseHandlerProvider;
    this.accountDataSourceProvider = accountDataSourceProvider;
  }

  @Override
  public AlbumRepository get() {
    // Every call builds a new repository; the provider values are read left to right in
    // constructor parameter order.
    return newInstance(pictureServiceProvider.get(), profileServiceProvider.get(), roomDbHolderProvider.get(), responseHandlerProvider.get(), accountDataSourceProvider.get());
  }

  /**
   * Static so that callers can build an AlbumRepository directly from ready values, without
   * providers. The parameter types are all distinct, so an argument in the wrong position fails to
   * compile.
   */
  public static AlbumRepository newInstance(PictureService pictureService,
      ProfileService profileService, DbHolder roomDbHolder, ResponseHandler responseHandler,
      AccountDataSource accountDataSource) {
    return new AlbumRepository(pictureService, profileService, roomDbHolder, responseHandler, accountDataSource);
  }
}
