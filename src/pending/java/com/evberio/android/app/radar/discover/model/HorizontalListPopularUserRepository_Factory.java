/*
 * Supplies HorizontalListPopularUserRepository objects to the Dagger graph from a single
 * UserSearchDataSource provider. That provider is read only when get() runs, and its result goes
 * through newInstance to the repository's constructor.
 */
package com.evberio.android.app.radar.discover.model;

import search.UserSearchDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new HorizontalListPopularUserRepository per get(), wrapping whatever
 * UserSearchDataSource the provider returns.
 */
public final class HorizontalListPopularUserRepository_Factory implements Factory<HorizontalListPopularUserRepository> {
    private Provider<UserSearchDataSource> userSearchDataSourceProvider;

    public HorizontalListPopularUserRepository_Factory(Provider<UserSearchDataSource> userSearchDataSourceProvider) {
        this.userSearchDataSourceProvider = userSearchDataSourceProvider;
    }

    /**
     * A static entry point that just wraps the given provider in a new factory.
     */
    public static HorizontalListPopularUserRepository_Factory create(Provider<UserSearchDataSource> userSearchDataSourceProvider) {
        return new HorizontalListPopularUserRepository_Factory(userSearchDataSourceProvider);
    }

    public static HorizontalListPopularUserRepository newInstance(UserSearchDataSource userSearchDataSource) {
        // There is no null check, so a null data source from the provider reaches the repository
        // constructor as it is.
        return new HorizontalListPopularUserRepository(userSearchDataSource);
    }

    @Override // javax.inject.Provider
    public HorizontalListPopularUserRepository get() {
        return newInstance(this.userSearchDataSourceProvider.get());
    }
}
