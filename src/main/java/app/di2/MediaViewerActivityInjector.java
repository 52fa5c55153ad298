package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.media_viewer.ui.MediaViewerActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to MediaViewerActivity.
 */
@Subcomponent
public interface MediaViewerActivityInjector extends AndroidInjector<MediaViewerActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MediaViewerActivity> {
    }
}
