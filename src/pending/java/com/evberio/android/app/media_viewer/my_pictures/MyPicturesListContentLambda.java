/*
 * Captures the state needed to add the picture feed to a lazy list. When invoked with a
 * LazyListScope, it forwards that scope to MyPicturesVerticalPagingListKt.addPictureFeed together
 * with the captured pictures, list, access policy, paging items, selection flag, click handlers,
 * item renderer and message callback.
 */
package com.evberio.android.app.media_viewer.my_pictures;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.runtime.M_2;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy;

import java.util.List;

import kotlin.jvm.functions.Function1;

import app.functional.q_2;

public final class MyPicturesListContentLambda implements Function1 {
    public final boolean $isSelectionMode;
    public final AccessPolicy $it;
    public final Function1 $onItemClick;
    public final Function1 $onItemLongClick;
    public final M_2 $pagingItems;
    public final SnapshotStateList $pictures;
    public final List $list;
    public final q_2 $renderItem;
    public final Function1 $showMessage;

    public MyPicturesListContentLambda(SnapshotStateList pictures, List list, AccessPolicy it, M_2 pagingItems, boolean isSelectionMode, Function1 onItemClick, Function1 onItemLongClick, q_2 renderItem, Function1 showMessage) {
        this.$pictures = pictures;
        this.$list = list;
        this.$it = it;
        this.$pagingItems = pagingItems;
        this.$isSelectionMode = isSelectionMode;
        this.$onItemClick = onItemClick;
        this.$onItemLongClick = onItemLongClick;
        this.$renderItem = renderItem;
        this.$showMessage = showMessage;
    }

    @Override
    public final Object invoke(Object obj) {
        return MyPicturesVerticalPagingListKt.addPictureFeed(this.$pictures, this.$list, this.$it, this.$pagingItems, this.$isSelectionMode, this.$onItemClick, this.$onItemLongClick, this.$renderItem, this.$showMessage, (LazyListScope) obj);
    }
}
