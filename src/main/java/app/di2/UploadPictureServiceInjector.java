package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.media_viewer.picture_management.albums.data.UploadPictureService;

/**
 * Declares no members. Everything comes from AndroidInjector typed to UploadPictureService.
 */
@Subcomponent
public interface UploadPictureServiceInjector extends AndroidInjector<UploadPictureService> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<UploadPictureService> {
    }
}
