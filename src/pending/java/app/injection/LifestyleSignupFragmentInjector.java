/*
 * Fills a LifestyleSignupFragment's three dependencies: injectMembers takes one value from each
 * stored Provider and passes it to the matching static setter, which writes it into the fragment's
 * field.
 */
package app.injection;

import di.MembersInjector;

import app.signup.tracking.SignUpTracker;

import androidx.lifecycle.ViewModelProvider;

import com.evberio.android.app.authentication.signup.lifestyle.LifestyleSignupFragment;

import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Static setters that assign the fragment's fields directly. The fields must be public for this to
 * compile, and each call overwrites any earlier value.
 */
public final class LifestyleSignupFragmentInjector implements MembersInjector<LifestyleSignupFragment> {
  /**
   * Providers are kept instead of values, so each injectMembers call queries them again.
   */
  private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  private final Provider<SignUpTracker> signupTrackerProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  /**
   * Only stores the providers; nothing is fetched until injectMembers runs.
   */
  public LifestyleSignupFragmentInjector(
      Provider<DispatchingAndroidInjector<Object>> injectorProvider,
      Provider<SignUpTracker> signupTrackerProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.injectorProvider = injectorProvider;
    this.signupTrackerProvider = signupTrackerProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public void injectMembers(LifestyleSignupFragment instance) {
    // If a later get() throws, fields set by earlier steps keep their new values and the rest stay
    // unchanged.
    injectInjector(instance, injectorProvider.get());
    injectSignupTracker(instance, signupTrackerProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Needs no injector instance and checks nothing, so a null argument is stored as is.
   */
  public static void injectInjector(LifestyleSignupFragment instance,
      DispatchingAndroidInjector<Object> injector) {
    instance.injector = injector;
  }

  public static void injectSignupTracker(LifestyleSignupFragment instance,
      SignUpTracker signupTracker) {
    instance.signupTracker = signupTracker;
  }

  public static void injectViewModelFactory(LifestyleSignupFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
