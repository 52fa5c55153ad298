package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.exit_interview.ui.GarvaRiaActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to GarvaRiaActivity.
 */
@Subcomponent
public interface GarvaRiaActivityInjector extends AndroidInjector<GarvaRiaActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<GarvaRiaActivity> {
    }
}
