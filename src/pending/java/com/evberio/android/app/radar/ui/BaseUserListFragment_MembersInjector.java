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

}
