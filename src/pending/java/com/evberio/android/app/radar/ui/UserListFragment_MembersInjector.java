/*
 * Fills the injector and view-model factory fields of a UserListFragment of any presenter type.
 * injectMembers takes one value from each of its two providers, injector first, and passes it to a
 * static setter that writes the fragment field directly.
 */
package com.evberio.android.app.radar.ui;

import U5.b_2;

import androidx.lifecycle.ViewModelProvider;

import com.evberio.android.app.radar.usecases.UserListContract;

import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Generic over the presenter type, so one injector class serves any presenter type T; both setters
 * leave the presenter untouched.
 */
public final class UserListFragment_MembersInjector<T extends UserListContract.Presenter> implements b_2<UserListFragment<T>> {
   private Provider<DispatchingAndroidInjector<Object>> injectorProvider;
   private Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

   public UserListFragment_MembersInjector(Provider<DispatchingAndroidInjector<Object>> injectorProvider, Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
      this.injectorProvider = injectorProvider;
      this.viewModelFactoryProvider = viewModelFactoryProvider;
   }

   @Override
   public void injectMembers(UserListFragment<T> fragment) {
      // Resolves and writes the injector before the factory provider is called.
      setInjector(fragment, injectorProvider.get());
      setViewModelFactory(fragment, viewModelFactoryProvider.get());
   }

   /**
    * The static setters declare their own type parameter, so they work for any T without an
    * injector instance.
    */
   public static <T extends UserListContract.Presenter> void setInjector(UserListFragment<T> fragment, DispatchingAndroidInjector<Object> injector) {
      fragment.injector = injector;
   }

   public static <T extends UserListContract.Presenter> void setViewModelFactory(UserListFragment<T> fragment, ViewModelProvider.Factory viewModelFactory) {
      fragment.viewModelFactory = viewModelFactory;
   }
}
