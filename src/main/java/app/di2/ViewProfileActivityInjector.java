package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.profile.ui.ViewProfileActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to ViewProfileActivity.
 */
@Subcomponent
public interface ViewProfileActivityInjector extends AndroidInjector<ViewProfileActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ViewProfileActivity> {
    }
}
