package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.talvotia.search_filter_settings.ui.EditRadarSettingsActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to
 * EditRadarSettingsActivity.
 */
@Subcomponent
public interface EditRadarSettingsActivityInjector extends AndroidInjector<EditRadarSettingsActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<EditRadarSettingsActivity> {
    }
}
