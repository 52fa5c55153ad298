package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.authentication.deactivated.ProfileDeactivatedActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to
 * ProfileDeactivatedActivity.
 */
@Subcomponent
public interface ProfileDeactivatedActivityInjector extends AndroidInjector<ProfileDeactivatedActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ProfileDeactivatedActivity> {
    }
}
