/*
 * Builds UserSearchPresenter instances. get pulls a SearchTracker from the stored provider on each
 * call and passes it to newInstance, so every call constructs a new presenter.
 */
package com.evberio.android.app.radar.search.usecases;

import W5.d_2;

import javax.inject.Provider;

public final class UserSearchPresenter_Factory implements d_2<UserSearchPresenter> {
    private Provider<SearchTracker> searchTrackerProvider;

    public UserSearchPresenter_Factory(Provider<SearchTracker> searchTrackerProvider) {
        this.searchTrackerProvider = searchTrackerProvider;
    }

    public static UserSearchPresenter newInstance(SearchTracker searchTracker) {
        return new UserSearchPresenter(searchTracker);
    }

    @Override
    public UserSearchPresenter get() {
        return newInstance(this.searchTrackerProvider.get());
    }
}
