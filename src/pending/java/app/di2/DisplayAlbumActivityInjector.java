package app.di2;

import com.evberio.android.app.media_viewer.picture_management.albums.ui.DisplayAlbumActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to DisplayAlbumActivity.
 */
public interface DisplayAlbumActivityInjector extends dagger.android.b_2<DisplayAlbumActivity> {
}
