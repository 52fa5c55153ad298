package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.home.ui.HomeActivity;
import app.travel.ui.TravelFragmentModule;

/**
 * Declares no members. Everything comes from AndroidInjector typed to HomeActivity; its module
 * adds the injector of the travel tab.
 */
@Subcomponent(modules = TravelFragmentModule.class)
public interface HomeActivityInjector extends AndroidInjector<HomeActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<HomeActivity> {
    }
}
