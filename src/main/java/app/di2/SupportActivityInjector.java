package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.more_menu.support.ui.SupportActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to SupportActivity.
 */
@Subcomponent
public interface SupportActivityInjector extends AndroidInjector<SupportActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SupportActivity> {
    }
}
