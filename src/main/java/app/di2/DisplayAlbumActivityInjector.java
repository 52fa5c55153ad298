package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.media_viewer.picture_management.albums.ui.DisplayAlbumActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to DisplayAlbumActivity.
 */
@Subcomponent
public interface DisplayAlbumActivityInjector extends AndroidInjector<DisplayAlbumActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<DisplayAlbumActivity> {
    }
}
