package app.di2;

import com.evberio.android.app.core.notification.FcmListenerService;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to FcmListenerService.
 */
public interface FcmListenerServiceInjector extends dagger.android.b_2<FcmListenerService> {
}
