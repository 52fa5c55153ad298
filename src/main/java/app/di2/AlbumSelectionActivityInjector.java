package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.media_viewer.picture_management.ui.AlbumSelectionActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to AlbumSelectionActivity.
 */
@Subcomponent
public interface AlbumSelectionActivityInjector extends AndroidInjector<AlbumSelectionActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AlbumSelectionActivity> {
    }
}
