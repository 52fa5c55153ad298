package com.evberio.android.app.contacts.ui.contacts_list;

import H6.b_2;

import androidx.lifecycle.Y_2;

import dagger.android.DispatchingAndroidInjector;

/**
 * Sets the fragment's fields directly, so those fields must not be private.
 */
public final class ContactListFragmentMembersInjector implements b_2<ContactListFragment> {
  public static void injectViewModelFactory(ContactListFragment instance,
      Y_2.c_2 viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectChildInjector(ContactListFragment instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.androidInjector = androidInjector;
  }
}
