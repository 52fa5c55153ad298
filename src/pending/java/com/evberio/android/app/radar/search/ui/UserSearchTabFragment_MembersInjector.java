/*
 * Fills a UserSearchTabFragment's injector, view-model factory and response handler from three
 * providers stored at construction. injectMembers fetches each value with get() and passes it to
 * the matching static setter, which writes the fragment field directly, so those fields must be
 * visible to this package.
 */
package com.evberio.android.app.radar.search.ui;

import response.ResponseHandler;

import U5.b_2;

import androidx.lifecycle.ViewModelProvider;

import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Each static setter assigns exactly one field directly; none depends on another having run, and
 * none rejects null.
 */
public final class UserSearchTabFragment_MembersInjector implements b_2<UserSearchTabFragment> {
    private Provider<DispatchingAndroidInjector<Object>> injectorProvider;
    private Provider<ResponseHandler> responseHandlerProvider;
    private Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    /**
     * Parameters arrive as injector, response handler, then factory, which is not the order
     * injectMembers applies them. Each provider is stored without a null check, so a null provider
     * fails only when injectMembers calls it.
     */
    public UserSearchTabFragment_MembersInjector(Provider<DispatchingAndroidInjector<Object>> injectorProvider, Provider<ResponseHandler> responseHandlerProvider, Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.injectorProvider = injectorProvider;
        this.responseHandlerProvider = responseHandlerProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    @Override
    public void injectMembers(UserSearchTabFragment fragment) {
        // Fields are set as injector, factory, then handler; a throw from a later provider leaves
        // the earlier fields already written.
        setInjector(fragment, injectorProvider.get());
        setViewModelFactory(fragment, viewModelFactoryProvider.get());
        setResponseHandler(fragment, responseHandlerProvider.get());
    }

    public static void setInjector(UserSearchTabFragment fragment, DispatchingAndroidInjector<Object> injector) {
        fragment.injector = injector;
    }

    public static void setViewModelFactory(UserSearchTabFragment fragment, ViewModelProvider.Factory viewModelFactory) {
        fragment.viewModelFactory = viewModelFactory;
    }

    /**
     * Overwrites any response handler already held by the fragment.
     */
    public static void setResponseHandler(UserSearchTabFragment fragment, ResponseHandler responseHandler) {
        fragment.responseHandler = responseHandler;
    }
}
