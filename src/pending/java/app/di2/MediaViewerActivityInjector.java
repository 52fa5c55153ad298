package app.di2;

import com.evberio.android.app.media_viewer.ui.MediaViewerActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to MediaViewerActivity.
 */
public interface MediaViewerActivityInjector extends dagger.android.b_2<MediaViewerActivity> {
}
