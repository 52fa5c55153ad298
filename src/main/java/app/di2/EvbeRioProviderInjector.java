package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.content.provider.EvbeRioProvider;

/**
 * Declares no members. Everything comes from AndroidInjector typed to EvbeRioProvider.
 */
@Subcomponent
public interface EvbeRioProviderInjector extends AndroidInjector<EvbeRioProvider> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<EvbeRioProvider> {
    }
}
