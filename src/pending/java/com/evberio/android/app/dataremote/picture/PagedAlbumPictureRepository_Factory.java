/*
 * Dagger factory for PagedAlbumPictureRepository. It holds providers for the album data source,
 * the picture response mapper and two string ids, a user id and an album id. Each get call reads
 * all four and passes them to newInstance in constructor order.
 */
package com.evberio.android.app.dataremote.picture;

import albums.AlbumDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PagedAlbumPictureRepository_Factory implements Factory<PagedAlbumPictureRepository> {
  private final Provider<AlbumDataSource> albumDataSourceProvider;

  private final Provider<PictureResponseMapper> pictureResponseMapperProvider;

  /**
   * userIdProvider and albumIdProvider share the type Provider<String>, so only their position
   * keeps them apart.
   */
  private final Provider<String> userIdProvider;

  private final Provider<String> albumIdProvider;

  public PagedAlbumPictureRepository_Factory(Provider<AlbumDataSource> albumDataSourceProvider,
      Provider<PictureResponseMapper> pictureResponseMapperProvider,
      Provider<String> userIdProvider, Provider<String> albumIdProvider) {
    this.albumDataSourceProvider = albumDataSourceProvider;
    this.pictureResponseMapperProvider = pictureResponseMapperProvider;
    this.userIdProvider = userIdProvider;
    this.albumIdProvider = albumIdProvider;
  }

  @Override
  public PagedAlbumPictureRepository get() {
    // Swapping the two string providers here would still compile but would pass the album id as
    // the user id.
    return newInstance(albumDataSourceProvider.get(), pictureResponseMapperProvider.get(), userIdProvider.get(), albumIdProvider.get());
  }

  public static PagedAlbumPictureRepository newInstance(AlbumDataSource albumDataSource,
      PictureResponseMapper pictureResponseMapper, String userId, String albumId) {
    return new PagedAlbumPictureRepository(albumDataSource, pictureResponseMapper, userId, albumId);
  }
}
