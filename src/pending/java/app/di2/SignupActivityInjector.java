package app.di2;

import com.evberio.android.app.authentication.signup.ui.ActivitySignup;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to ActivitySignup.
 */
public interface SignupActivityInjector extends dagger.android.b_2<ActivitySignup> {
}
