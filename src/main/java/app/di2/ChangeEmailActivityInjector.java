package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.profile.change_email.ChangeEmailActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to ChangeEmailActivity.
 */
@Subcomponent
public interface ChangeEmailActivityInjector extends AndroidInjector<ChangeEmailActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ChangeEmailActivity> {
    }
}
