/*
 * Offers two static setters that write a ChatListFragment's dispatching injector and view-model
 * factory.
 */
package com.evberio.android.app.messages.ui.chatlist;

import H6.b_2;

import androidx.lifecycle.Y_2;

import dagger.android.DispatchingAndroidInjector;

public final class ChatListFragmentMembersInjector implements b_2<ChatListFragment> {
  public static void injectAndroidInjector(ChatListFragment instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    // The target field is named injector, not androidInjector.
    instance.injector = androidInjector;
  }

  public static void injectViewModelFactory(ChatListFragment instance, Y_2.c_2 viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
