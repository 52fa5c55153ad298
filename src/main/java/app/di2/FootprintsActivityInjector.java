package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.footprints.ui.FootprintsActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to FootprintsActivity.
 */
@Subcomponent
public interface FootprintsActivityInjector extends AndroidInjector<FootprintsActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<FootprintsActivity> {
    }
}
