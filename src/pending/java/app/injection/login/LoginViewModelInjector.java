/*
 * Static helpers that each assign one dependency straight into a LoginFragment field: the
 * ErrorMessageMapper, the dispatching Android injector and the view model factory.
 */
package app.injection.login;

import H6.b_2;

import androidx.lifecycle.Y_2;

import com.evberio.android.app.authentication.login.ui.LoginFragment;
import com.evberio.android.app.core.network.ErrorMessageMapper;

import dagger.android.DispatchingAndroidInjector;

public final class LoginViewModelInjector implements b_2<LoginFragment> {
  public static void injectNetwork(LoginFragment instance, ErrorMessageMapper networkManager) {
    instance.networkManager = networkManager;
  }

  public static void injectAndroidInjector(LoginFragment instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.androidInjector = androidInjector;
  }

  /**
   * Nothing here checks for null; whatever is passed is stored as is.
   */
  public static void injectViewModelFactory(LoginFragment instance,
      Y_2.c_2 viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
