/*
 * Fills four fields of a FriendsListFragment from providers given to the constructor.
 * injectMembers asks each provider for a value at the moment it runs and hands it to a static
 * setter, one field per setter. The setters are public and static, so code can set a single field
 * without building this object. Each call to injectMembers gets new values from the providers, so
 * repeated injection replaces every field.
 */
package com.evberio.android.app.profile.friends_list.ui;

import dagger.MembersInjector;

import androidx.lifecycle.ViewModelProvider;

import dagger.android.DispatchingAndroidInjector;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import javax.inject.Named;
import javax.inject.Provider;

import network.ResponseHandler;

/**
 * Each method writes one dependency straight into a fragment field, so those fields must stay
 * non-private and keep these names.
 */
public final class FriendsListFragment_MembersInjector implements MembersInjector<FriendsListFragment> {
  private final Provider<CompositeDisposable> disposablesProvider;

  private final Provider<DispatchingAndroidInjector<Object>> childInjectorProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<ResponseHandler> viewProfileFactoryProvider;

  /**
   * Only stores the providers and calls none of them, so a failing provider shows up on the first
   * injectMembers call, not here.
   */
  public FriendsListFragment_MembersInjector(Provider<CompositeDisposable> disposablesProvider,
      Provider<DispatchingAndroidInjector<Object>> childInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<ResponseHandler> viewProfileFactoryProvider) {
    this.disposablesProvider = disposablesProvider;
    this.childInjectorProvider = childInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.viewProfileFactoryProvider = viewProfileFactoryProvider;
  }

  @Override
  public void injectMembers(FriendsListFragment instance) {
    // Fields are filled in this order; if a provider throws partway, the fields already set keep
    // their new values and the rest keep their old ones.
    injectDisposables(instance, disposablesProvider.get());
    injectChildInjector(instance, childInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectViewProfileFactory(instance, viewProfileFactoryProvider.get());
  }
  public static void injectDisposables(FriendsListFragment instance,
      CompositeDisposable disposables) {
    instance.compositeDisposable = disposables;
  }

  public static void injectChildInjector(FriendsListFragment instance,
      DispatchingAndroidInjector<Object> childInjector) {
    instance.injector = childInjector;
  }

  @Named("viewprofile")
  public static void injectViewModelFactory(FriendsListFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * The value goes into responseHandler, whatever the parameter is called.
   */
  public static void injectViewProfileFactory(FriendsListFragment instance,
      ResponseHandler viewProfileFactory) {
    instance.responseHandler = viewProfileFactory;
  }
}
