/*
 * Provides the subcomponent that injects DeepLinkActivity, with a module of two interface-to-class
 * aliases and no provider code.
 */
package app.di2;

import app.deeplink.DeepLinkCallback;
import app.deeplink.DeepLinkHandler;
import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import deeplink.DeepLinkView;

import com.evberio.android.app.deep_link.DeepLinkActivity;

/**
 * Injects DeepLinkActivity; its presenter (DeepLinkHandler) talks back to the activity as its
 * DeepLinkView.
 */
@Subcomponent(modules = DeepLinkActivityInjector.ViewModule.class)
public interface DeepLinkActivityInjector extends AndroidInjector<DeepLinkActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<DeepLinkActivity> {
    }

    @Module
    abstract class ViewModule {
        /**
         * A DeepLinkView request gets the very activity instance being injected, which the
         * factory's create binds.
         */
        @Binds
        abstract DeepLinkView bindView(DeepLinkActivity activity);

        /**
         * A DeepLinkCallback request is served by whatever binding produces DeepLinkHandler in
         * this graph.
         */
        @Binds
        abstract DeepLinkCallback bindCallback(DeepLinkHandler handler);
    }
}
