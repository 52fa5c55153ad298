/*
 * Fills the injector and presenter fields of a UserSearchFragment from two providers held since
 * construction. injectMembers calls get() on each provider in turn and hands the result to the
 * public static setter for that field; callers can also use a setter alone to set one field.
 */
package com.evberio.android.app.radar.search.ui;

import U5.b_2;

import com.evberio.android.app.radar.search.usecases.UserSearchContract;

import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class UserSearchFragment_MembersInjector implements b_2<UserSearchFragment> {
    private Provider<DispatchingAndroidInjector<Object>> injectorProvider;
    private Provider<UserSearchContract.Presenter> presenterProvider;

    public UserSearchFragment_MembersInjector(Provider<DispatchingAndroidInjector<Object>> injectorProvider, Provider<UserSearchContract.Presenter> presenterProvider) {
        this.injectorProvider = injectorProvider;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(UserSearchFragment fragment) {
        // The injector is fetched and set before the presenter provider is called, so if the
        // presenter provider throws, the injector field has already been written.
        setInjector(fragment, injectorProvider.get());
        setPresenter(fragment, presenterProvider.get());
    }

    /**
     * Writes the fragment field directly, so that field cannot be private; a null argument is
     * stored as is.
     */
    public static void setInjector(UserSearchFragment fragment, DispatchingAndroidInjector<Object> injector) {
        fragment.injector = injector;
    }

    /**
     * Same direct assignment, replacing any presenter set earlier.
     */
    public static void setPresenter(UserSearchFragment fragment, UserSearchContract.Presenter presenter) {
        fragment.presenter = presenter;
    }
}
