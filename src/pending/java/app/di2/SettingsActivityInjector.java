package app.di2;

import com.evberio.android.app.more_menu.settings.ui.SettingsActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to SettingsActivity.
 */
public interface SettingsActivityInjector extends dagger.android.b_2<SettingsActivity> {
}
