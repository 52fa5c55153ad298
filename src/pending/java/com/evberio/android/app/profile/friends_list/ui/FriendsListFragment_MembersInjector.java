package com.evberio.android.app.profile.friends_list.ui;

import dagger.MembersInjector;

import androidx.lifecycle.ViewModelProvider;

import dagger.android.DispatchingAndroidInjector;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import javax.inject.Named;

import network.ResponseHandler;

/**
 * Each method writes one dependency straight into a fragment field, so those fields must stay
 * non-private and keep these names.
 */
public final class FriendsListFragment_MembersInjector implements MembersInjector<FriendsListFragment> {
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
