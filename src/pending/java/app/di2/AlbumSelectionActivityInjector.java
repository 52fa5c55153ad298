package app.di2;

import com.evberio.android.app.media_viewer.picture_management.ui.AlbumSelectionActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to AlbumSelectionActivity.
 */
public interface AlbumSelectionActivityInjector extends dagger.android.b_2<AlbumSelectionActivity> {
}
