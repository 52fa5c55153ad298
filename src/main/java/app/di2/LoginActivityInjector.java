package app.di2;

import app.auth.di.LoginActivityModule;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.authentication.login.ui.LoginActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to LoginActivity.
 */
@Subcomponent(modules = LoginActivityModule.class)
public interface LoginActivityInjector extends AndroidInjector<LoginActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<LoginActivity> {
    }
}
