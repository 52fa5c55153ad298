package app.di2;

import com.evberio.android.app.profile.pick_profile.ui.PickProfileActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to PickProfileActivity.
 */
public interface PickProfileActivityInjector extends dagger.android.b_2<PickProfileActivity> {
}
