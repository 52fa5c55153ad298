package app.di2;

import com.evberio.android.app.splash.ui.SplashActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to SplashActivity.
 */
public interface SplashActivityInjector extends dagger.android.b_2<SplashActivity> {
}
