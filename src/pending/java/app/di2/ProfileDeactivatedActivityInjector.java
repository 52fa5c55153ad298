package app.di2;

import com.evberio.android.app.authentication.deactivated.ProfileDeactivatedActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to
 * ProfileDeactivatedActivity.
 */
public interface ProfileDeactivatedActivityInjector extends dagger.android.b_2<ProfileDeactivatedActivity> {
}
