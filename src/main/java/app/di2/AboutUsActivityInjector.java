package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.more_menu.about_us.AboutUsActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to AboutUsActivity.
 */
@Subcomponent
public interface AboutUsActivityInjector extends AndroidInjector<AboutUsActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AboutUsActivity> {
    }
}
