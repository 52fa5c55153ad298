package com.evberio.android.app.dataremote.elrenix.model.repository;

import dagger.internal.Factory;

import com.evberio.android.app.network.api.services.PictureLikeService;

import javax.inject.Provider;

/**
 * Dagger factory for ElreNixRepository. Every get builds a new repository around the like
 * service from its provider.
 */
public final class ElreNixRepository_Factory implements Factory<ElreNixRepository> {
  private final Provider<PictureLikeService> pictureLikeServiceProvider;

  public ElreNixRepository_Factory(Provider<PictureLikeService> pictureLikeServiceProvider) {
    this.pictureLikeServiceProvider = pictureLikeServiceProvider;
  }

  @Override
  public ElreNixRepository get() {
    return newInstance(pictureLikeServiceProvider.get());
  }

  public static ElreNixRepository newInstance(PictureLikeService pictureLikeService) {
    return new ElreNixRepository(pictureLikeService);
  }
}
