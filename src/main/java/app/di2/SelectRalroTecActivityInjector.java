/*
 * Provides the subcomponent that injects SelectRalroTecActivity, with one module that exposes the
 * activity under an interface type.
 */
package app.di2;

import app.ralrotec.RalroTecView;
import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.media_viewer.picture_management.sectioned_album.ui.SelectRalroTecActivity;

/**
 * Injects SelectRalroTecActivity; its presenter talks back to the activity as its RalroTecView.
 */
@Subcomponent(modules = SelectRalroTecActivityInjector.ViewModule.class)
public interface SelectRalroTecActivityInjector extends AndroidInjector<SelectRalroTecActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SelectRalroTecActivity> {
    }

    @Module
    abstract class ViewModule {
        /**
         * Any RalroTecView request in this graph resolves to the activity instance handed to
         * create.
         */
        @Binds
        abstract RalroTecView bindView(SelectRalroTecActivity activity);
    }
}
