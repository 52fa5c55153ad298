package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.profile.pick_profile.ui.PickProfileActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to PickProfileActivity.
 */
@Subcomponent(modules = app.profile.di.PickProfileModule.class)
public interface PickProfileActivityInjector extends AndroidInjector<PickProfileActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<PickProfileActivity> {
    }
}
