/*
 * Supplies PicturesILikedRepository objects to the Dagger graph from one PicturesILikedService
 * provider. get() reads that provider and passes the service through newInstance to the
 * repository's constructor.
 */
package com.evberio.android.app.radar.discover.model.likedbyme;

import dagger.internal.Factory;

import com.evberio.android.app.network.api.services.PicturesILikedService;

import javax.inject.Provider;

/**
 * Builds a new PicturesILikedRepository per get() around the provided PicturesILikedService.
 */
public final class PicturesILikedRepository_Factory implements Factory<PicturesILikedRepository> {
    private Provider<PicturesILikedService> picturesILikedServiceProvider;

    public PicturesILikedRepository_Factory(Provider<PicturesILikedService> picturesILikedServiceProvider) {
        this.picturesILikedServiceProvider = picturesILikedServiceProvider;
    }

    /**
     * A static shortcut that only wraps the provider in a new factory.
     */
    public static PicturesILikedRepository_Factory create(Provider<PicturesILikedService> picturesILikedServiceProvider) {
        return new PicturesILikedRepository_Factory(picturesILikedServiceProvider);
    }

    public static PicturesILikedRepository newInstance(PicturesILikedService service) {
        // The service is passed on without a null check.
        return new PicturesILikedRepository(service);
    }

    @Override // javax.inject.Provider
    public PicturesILikedRepository get() {
        // The provider is read only here, so building the factory resolves nothing.
        return newInstance(this.picturesILikedServiceProvider.get());
    }
}
