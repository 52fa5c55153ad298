/*
 * Static helper that assigns a DispatchingAndroidInjector to a LoginActivity's androidInjector
 * field, which must therefore stay visible to this package.
 */
package app.injection.login;

import H6.b_2;

import com.evberio.android.app.authentication.login.ui.LoginActivity;

import dagger.android.DispatchingAndroidInjector;

public final class LoginActivityInjector implements b_2<LoginActivity> {
  public static void injectDispatchingInjector(LoginActivity instance,
      DispatchingAndroidInjector<Object> dispatchingInjector) {
    instance.androidInjector = dispatchingInjector;
  }
}
