/*
 * Provides the subcomponent that injects EditProfileActivity, adding a module of two @Binds
 * aliases for its view and presenter types.
 */
package app.di2;

import com.evberio.android.app.profile.edit.ui.ProfileEditView;
import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import editprofile.ui.EditProfileView;
import editprofile.ui.ProfileEditPresenter;

import com.evberio.android.app.profile.edit.ui.EditProfileActivity;

/**
 * Injects EditProfileActivity; its presenter (ProfileEditPresenter) talks back to the activity as
 * its EditProfileView.
 */
@Subcomponent(modules = EditProfileActivityInjector.ViewModule.class)
public interface EditProfileActivityInjector extends AndroidInjector<EditProfileActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<EditProfileActivity> {
    }

    @Module
    abstract class ViewModule {
        /**
         * Requests for EditProfileView receive the activity instance passed to the factory's
         * create.
         */
        @Binds
        abstract EditProfileView bindView(EditProfileActivity activity);

        /**
         * Requests for ProfileEditView are satisfied by the ProfileEditPresenter binding, so that
         * class must be constructible in this graph.
         */
        @Binds
        abstract ProfileEditView bindPresenter(ProfileEditPresenter presenter);
    }
}
