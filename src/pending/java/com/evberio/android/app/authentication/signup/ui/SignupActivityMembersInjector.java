/*
 * Provides static setters that assign a DispatchingAndroidInjector and a view-model factory to the
 * injector and viewModelFactory fields of an ActivitySignup. Each setter writes its argument
 * straight to the field.
 */
package com.evberio.android.app.authentication.signup.ui;

import H6.b_2;

import androidx.lifecycle.Y_2;

import dagger.android.DispatchingAndroidInjector;

public final class SignupActivityMembersInjector implements b_2<ActivitySignup> {
    public static void injectAndroidInjector(ActivitySignup instance, DispatchingAndroidInjector<Object> androidInjector) {
        instance.injector = androidInjector;
    }

    public static void injectViewModelFactory(ActivitySignup instance, Y_2.c_2 viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
