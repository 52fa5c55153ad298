package app.di2;

import com.evberio.android.app.home.ui.HomeActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to HomeActivity.
 */
public interface HomeActivityInjector extends dagger.android.b_2<HomeActivity> {
}
