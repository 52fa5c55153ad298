package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.debug.ui.DsPlaygroundActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to DsPlaygroundActivity.
 */
@Subcomponent
public interface DsPlaygroundActivityInjector extends AndroidInjector<DsPlaygroundActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<DsPlaygroundActivity> {
    }
}
