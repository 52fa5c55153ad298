/*
 * Captures the arguments of the picture screen route entry so it can be called later with only a
 * Composer and an Integer. The constructor stores the view models, user and album ids, access
 * policy, picture index and three callbacks, and invoke forwards all of them with its two
 * arguments to MyPictureScreenKt.MyPictureScreenRouteEntry.
 */
package com.evberio.android.app.media_viewer.my_pictures;

import androidx.compose.runtime.Composer;

import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy;
import com.evberio.android.app.media_viewer.ui.MediaViewerLikeViewModel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MyPictureScreenComposable implements Function2 {
    public final AccessPolicy $accessPolicy;
    public final String $albumId;
    public final Function1 $onBack;
    public final z7.a_2 $onDismiss;
    public final Function1 $onShare;
    public final int $pictureIndex;
    public final String $userId;
    public final MediaViewerLikeViewModel $viewModel;
    public final MyPictureScreenViewModel $viewState;

    public MyPictureScreenComposable(MediaViewerLikeViewModel viewModel, MyPictureScreenViewModel viewState, String userId, Function1 onBack, Function1 onShare, z7.a_2 onDismiss, String albumId, AccessPolicy accessPolicy, int pictureIndex) {
        this.$viewModel = viewModel;
        this.$viewState = viewState;
        this.$userId = userId;
        this.$onBack = onBack;
        this.$onShare = onShare;
        this.$onDismiss = onDismiss;
        this.$albumId = albumId;
        this.$accessPolicy = accessPolicy;
        this.$pictureIndex = pictureIndex;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return MyPictureScreenKt.MyPictureScreenRouteEntry(this.$viewModel, this.$viewState, this.$userId, this.$onBack, this.$onShare, this.$onDismiss, this.$albumId, this.$accessPolicy, this.$pictureIndex, (Composer) obj, (Integer) obj2);
    }
}
