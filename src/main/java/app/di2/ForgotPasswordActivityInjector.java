package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.authentication.forgot_password.ui.ForgotPasswordActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to ForgotPasswordActivity.
 */
@Subcomponent
public interface ForgotPasswordActivityInjector extends AndroidInjector<ForgotPasswordActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ForgotPasswordActivity> {
    }
}
