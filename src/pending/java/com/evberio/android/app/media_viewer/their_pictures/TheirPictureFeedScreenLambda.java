/*
 * Captures the four view models, picture id, blocked flag, callbacks and title given to
 * TheirPictureFeedScreen, so the screen call can be repeated with a new Composer. invoke casts its
 * arguments to Composer and Integer and appends them after the stored values; arguments of other
 * types throw ClassCastException. All fields are final, so one instance always makes the same call
 * apart from those two arguments.
 */
package com.evberio.android.app.media_viewer.their_pictures;

import app.media_viewer.album_pictures.AlbumPicturesViewModel;

import androidx.compose.runtime.Composer;

import com.evberio.android.app.media_viewer.report_picture.ReportPictureViewModel;
import com.evberio.android.app.media_viewer.ui.MediaViewerLikeViewModel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import album.list.screen.AlbumQuickshareViewModel;

import app.functional.a_2;

/** Recomposition lambda of the picture feed screen. */
public final class TheirPictureFeedScreenLambda implements Function2 {
    public final MediaViewerLikeViewModel likeViewModel;
    public final AlbumPicturesViewModel albumPicturesViewModel;
    public final AlbumQuickshareViewModel quickshareViewModel;
    public final ReportPictureViewModel reportPictureViewModel;
    public final String pictureId;
    public final boolean isBlocked;
    public final Function1 onAction;
    public final Function1 onClick;
    public final a_2 onBack;
    public final String title;
    /**
     * Forwarded before the composer, separately from the Integer passed to invoke, which goes
     * last.
     */
    public final int changed;

    public TheirPictureFeedScreenLambda(final MediaViewerLikeViewModel likeViewModel, final AlbumPicturesViewModel albumPicturesViewModel, final AlbumQuickshareViewModel quickshareViewModel, final ReportPictureViewModel reportPictureViewModel, final String pictureId, final boolean isBlocked, final Function1 onAction, final Function1 onClick, final a_2 onBack, final String title, final int changed) {
        this.likeViewModel = likeViewModel;
        this.albumPicturesViewModel = albumPicturesViewModel;
        this.quickshareViewModel = quickshareViewModel;
        this.reportPictureViewModel = reportPictureViewModel;
        this.pictureId = pictureId;
        this.isBlocked = isBlocked;
        this.onAction = onAction;
        this.onClick = onClick;
        this.onBack = onBack;
        this.title = title;
        this.changed = changed;
    }

    /**
     * The value returned by TheirPictureFeedScreen is passed back unchanged as this lambda's
     * result.
     */
    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        return TheirPictureScreen.TheirPictureFeedScreen(this.likeViewModel, this.albumPicturesViewModel, this.quickshareViewModel, this.reportPictureViewModel, this.pictureId, this.isBlocked, this.onAction, this.onClick, this.onBack, this.title, this.changed, (Composer) composer, (Integer) changedFlags);
    }
}
