package app.di2;

import com.evberio.android.app.authentication.login.ui.LoginActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to LoginActivity.
 */
public interface LoginActivityInjector extends dagger.android.b_2<LoginActivity> {
}
