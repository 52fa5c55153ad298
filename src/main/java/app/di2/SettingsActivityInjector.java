package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.more_menu.settings.ui.SettingsActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to SettingsActivity; its module
 * adds the view models of the settings graph to the factory's map.
 */
@Subcomponent(modules = app.settings.di.SettingsViewModelModule.class)
public interface SettingsActivityInjector extends AndroidInjector<SettingsActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SettingsActivity> {
    }
}
