package app.di2;

import com.evberio.android.app.media_viewer.picture_management.albums.data.UploadPictureService;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to UploadPictureService.
 */
public interface UploadPictureServiceInjector extends dagger.android.b_2<UploadPictureService> {
}
