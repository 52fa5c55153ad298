package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.location.ui.ShowLocationActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to ShowLocationActivity.
 */
@Subcomponent
public interface ShowLocationActivityInjector extends AndroidInjector<ShowLocationActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ShowLocationActivity> {
    }
}
