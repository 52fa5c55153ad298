package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.media_viewer.picture_management.albums.ui.AlbumListActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to AlbumListActivity.
 */
@Subcomponent
public interface AlbumListActivityInjector extends AndroidInjector<AlbumListActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AlbumListActivity> {
    }
}
