/*
 * Supplies PicturesILikedPagingSource objects to the Dagger graph. The factory stores one
 * PicturesILikedService provider, and get() reads it and builds the paging source through
 * newInstance.
 */
package com.evberio.android.app.radar.discover.model.likedbyme;

import dagger.internal.Factory;

import com.evberio.android.app.network.api.services.PicturesILikedService;

import javax.inject.Provider;

/**
 * Creates a new paging source on every get(). A paging source cannot be reused after invalidation.
 */
public final class PicturesILikedPagingSource_Factory implements Factory<PicturesILikedPagingSource> {
    private Provider<PicturesILikedService> picturesILikedServiceProvider;

    public PicturesILikedPagingSource_Factory(Provider<PicturesILikedService> picturesILikedServiceProvider) {
        this.picturesILikedServiceProvider = picturesILikedServiceProvider;
    }

    /**
     * A static entry point that wraps the provider in a new factory and does nothing else.
     */
    public static PicturesILikedPagingSource_Factory create(Provider<PicturesILikedService> picturesILikedServiceProvider) {
        return new PicturesILikedPagingSource_Factory(picturesILikedServiceProvider);
    }

    public static PicturesILikedPagingSource newInstance(PicturesILikedService service) {
        return new PicturesILikedPagingSource(service);
    }

    @Override // javax.inject.Provider
    public PicturesILikedPagingSource get() {
        // The service provider is consulted on every call, so each new source gets whatever
        // service the provider returns at that moment.
        return newInstance(this.picturesILikedServiceProvider.get());
    }
}
