package app.di2;

import app.auth.di.SignupActivityModule;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.authentication.signup.ui.ActivitySignup;

/**
 * Declares no members. Everything comes from AndroidInjector typed to ActivitySignup.
 */
@Subcomponent(modules = SignupActivityModule.class)
public interface SignupActivityInjector extends AndroidInjector<ActivitySignup> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ActivitySignup> {
    }
}
