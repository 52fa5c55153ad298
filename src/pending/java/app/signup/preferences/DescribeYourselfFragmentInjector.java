/*
 * Fills three fields of a DescribeYourselfFragment from providers kept since construction. Each
 * injectMembers call takes one value from each provider and passes it to the matching static
 * setter, first the injector, then the tracker, then the factory. The static setters can also be
 * called alone to set a single field.
 */
package app.signup.preferences;

import injection.MembersInjector;

import app.signup.tracking.SignUpTracker;

import androidx.lifecycle.Y_2;

import com.evberio.android.app.authentication.signup.describe_yourself.DescribeYourselfFragment;

import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Static setters that write dependencies straight into the fragment's fields; each call overwrites
 * the earlier value.
 */
public final class DescribeYourselfFragmentInjector implements MembersInjector<DescribeYourselfFragment> {
    /**
     * The providers are stored as given and are not read until injectMembers runs.
     */
    private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;
    private final Provider<SignUpTracker> signupTrackerProvider;
    private final Provider<Y_2.c_2> viewModelFactoryProvider;

    public DescribeYourselfFragmentInjector(Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
                                            Provider<SignUpTracker> signupTrackerProvider,
                                            Provider<Y_2.c_2> viewModelFactoryProvider) {
        this.androidInjectorProvider = androidInjectorProvider;
        this.signupTrackerProvider = signupTrackerProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    @Override
    public void injectMembers(DescribeYourselfFragment instance) {
        // Every call reads each provider again, so a second injection may store different
        // instances.
        injectAndroidInjector(instance, androidInjectorProvider.get());
        injectNavigator(instance, signupTrackerProvider.get());
        injectViewModelFactory(instance, viewModelFactoryProvider.get());
    }

    public static void injectAndroidInjector(DescribeYourselfFragment instance,
                                             DispatchingAndroidInjector<Object> androidInjector) {
        instance.injector = androidInjector;
    }

    /**
     * Sets the fragment's sign-up tracker field.
     */
    public static void injectNavigator(DescribeYourselfFragment instance, SignUpTracker signupTracker) {
        instance.signupTracker = signupTracker;
    }

    /**
     * Like the other setters, it writes the field directly with no null check, so a null argument
     * is stored as is.
     */
    public static void injectViewModelFactory(DescribeYourselfFragment instance, Y_2.c_2 viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
