/*
 * Offers static setters that each write one dependency into a ChatFragment field. Several field
 * names differ from their method names, so check the assignment before renaming either.
 */
package com.evberio.android.app.messages.ui.chat.ui;

import H6.b_2;

import android.content.ClipboardManager;

import androidx.lifecycle.Y_2;

import dagger.android.DispatchingAndroidInjector;

import q3.f_2;

public final class ChatFragmentMembersInjector implements b_2<ChatFragment> {
  /**
   * Despite the method name, the value goes into the crashlytics field.
   */
  public static void injectHelper(ChatFragment instance, h3.b_2 helper) {
    instance.crashlytics = helper;
  }

  public static void injectClipboardManager(ChatFragment instance, ClipboardManager
      clipboardManager) {
    instance.clipboardManager = clipboardManager;
  }

  public static void injectAndroidInjector(ChatFragment instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.androidInjector = androidInjector;
  }

  public static void injectSupport(ChatFragment instance, f_2 support) {
    // Stored in the field responseHandler, not a field named support.
    instance.responseHandler = support;
  }

  public static void injectViewModelFactory(ChatFragment instance, Y_2.c_2 viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
