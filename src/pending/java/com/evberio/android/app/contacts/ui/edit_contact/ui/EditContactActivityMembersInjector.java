package com.evberio.android.app.contacts.ui.edit_contact.ui;

import H6.b_2;

import androidx.lifecycle.Y_2;

import dagger.android.DispatchingAndroidInjector;

public final class EditContactActivityMembersInjector implements b_2<EditContactActivity> {
  public static void injectChildInjector(EditContactActivity instance,
      DispatchingAndroidInjector<Object> injector) {
    instance.injector = injector;
  }

  public static void injectViewModelFactory(EditContactActivity instance,
      Y_2.c_2 viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
