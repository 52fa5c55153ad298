package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.core.notification.FcmListenerService;

/**
 * Declares no members. Everything comes from AndroidInjector typed to FcmListenerService.
 */
@Subcomponent
public interface FcmListenerServiceInjector extends AndroidInjector<FcmListenerService> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<FcmListenerService> {
    }
}
