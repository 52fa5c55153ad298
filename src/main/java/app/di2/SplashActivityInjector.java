package app.di2;

import com.evberio.android.app.splash.ui.SplashActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Declares no members. Everything comes from AndroidInjector typed to SplashActivity.
 */
@Subcomponent(modules = SplashActivityModule.class)
public interface SplashActivityInjector extends AndroidInjector<SplashActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SplashActivity> {
    }
}
