package app.di2;

import com.evberio.android.app.profile.change_email.ChangeEmailActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to ChangeEmailActivity.
 */
public interface ChangeEmailActivityInjector extends dagger.android.b_2<ChangeEmailActivity> {
}
