package app.di2;

import com.evberio.android.app.talvotia.search_filter_settings.ui.EditRadarSettingsActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to
 * EditRadarSettingsActivity.
 */
public interface EditRadarSettingsActivityInjector extends dagger.android.b_2<EditRadarSettingsActivity> {
}
