/*
 * Fills a BaseUserListFragment's injector, user-list presenter and view-model factory fields.
 * injectMembers takes one value from each provider, in the order the constructor received them,
 * and passes it to the public static setter for that field. The setters can also be called alone.
 */
package com.evberio.android.app.radar.ui;

import U5.b_2;

import androidx.lifecycle.ViewModelProvider;

import com.evberio.android.app.radar.usecases.UserListContract;

import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Holds one provider each for the injector, the user-list presenter and the view-model factory.
 */
public final class BaseUserListFragment_MembersInjector implements b_2<BaseUserListFragment> {
    private Provider<DispatchingAndroidInjector<Object>> injectorProvider;
    private Provider<UserListContract.Presenter> presenterProvider;
    private Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public BaseUserListFragment_MembersInjector(Provider<DispatchingAndroidInjector<Object>> injectorProvider, Provider<UserListContract.Presenter> presenterProvider, Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.injectorProvider = injectorProvider;
        this.presenterProvider = presenterProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    @Override
    public void injectMembers(BaseUserListFragment fragment) {
        // Each provider call is evaluated before its setter runs, so the fields are written one at
        // a time; if the presenter provider throws, only the injector has been set.
        setInjector(fragment, injectorProvider.get());
        setPresenter(fragment, presenterProvider.get());
        setViewModelFactory(fragment, viewModelFactoryProvider.get());
    }

    public static void setInjector(BaseUserListFragment fragment, DispatchingAndroidInjector<Object> injector) {
        fragment.injector = injector;
    }

    /**
     * Assigns the presenter directly, with no null check, replacing any earlier one.
     */
    public static void setPresenter(BaseUserListFragment fragment, UserListContract.Presenter presenter) {
        fragment.presenter = presenter;
    }

    public static void setViewModelFactory(BaseUserListFragment fragment, ViewModelProvider.Factory viewModelFactory) {
        fragment.viewModelFactory = viewModelFactory;
    }
}
