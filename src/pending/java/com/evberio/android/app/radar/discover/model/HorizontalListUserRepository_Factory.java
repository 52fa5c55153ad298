/*
 * Supplies HorizontalListUserRepository objects to the Dagger graph. get() reads the one
 * UserSearchDataSource provider and passes its value through newInstance to the repository's
 * constructor.
 */
package com.evberio.android.app.radar.discover.model;

import search.UserSearchDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new HorizontalListUserRepository per get() around the provided UserSearchDataSource.
 */
public final class HorizontalListUserRepository_Factory implements Factory<HorizontalListUserRepository> {
    private Provider<UserSearchDataSource> userSearchDataSourceProvider;

    public HorizontalListUserRepository_Factory(Provider<UserSearchDataSource> userSearchDataSourceProvider) {
        this.userSearchDataSourceProvider = userSearchDataSourceProvider;
    }

    public static HorizontalListUserRepository newInstance(UserSearchDataSource userSearchDataSource) {
        // The data source is handed over without a null check.
        return new HorizontalListUserRepository(userSearchDataSource);
    }

    @Override // javax.inject.Provider
    public HorizontalListUserRepository get() {
        // The provider is read here, not when the factory is built.
        return newInstance(this.userSearchDataSourceProvider.get());
    }
}
