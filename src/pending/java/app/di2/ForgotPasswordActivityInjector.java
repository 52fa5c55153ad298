package app.di2;

import com.evberio.android.app.authentication.forgot_password.ui.ForgotPasswordActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to ForgotPasswordActivity.
 */
public interface ForgotPasswordActivityInjector extends dagger.android.b_2<ForgotPasswordActivity> {
}
