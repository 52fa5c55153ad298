package app.di2;

import com.evberio.android.app.media_viewer.picture_management.albums.ui.AlbumListActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to AlbumListActivity.
 */
public interface AlbumListActivityInjector extends dagger.android.b_2<AlbumListActivity> {
}
