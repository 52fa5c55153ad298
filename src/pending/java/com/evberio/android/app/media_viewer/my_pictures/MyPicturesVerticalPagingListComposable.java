/*
 * Stores the fourteen arguments of the vertical picture paging list entry, including three int
 * values, so the entry can be called later from a Composer and an Integer alone. invoke passes
 * every stored value, in constructor order, with those two arguments to
 * MyPicturesVerticalPagingListKt.MyPictureFeedVerticalPagingListEntry.
 */
package com.evberio.android.app.media_viewer.my_pictures;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.M_2;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.functional.q_2;

public final class MyPicturesVerticalPagingListComposable implements Function2 {
    public final AccessPolicy $accessPolicy;
    public final String $albumId;
    public final boolean $isCompact;
    /**
     * This class never reads or alters $$changed, $$changed1 and $$default; it only hands them on.
     */
    public final int $$changed;
    public final int $$changed1;
    public final int $$default;
    public final Function1 $onItemClick;
    public final Function1 $onItemLongClick;
    public final Function1 $onLoadMore;
    public final Function1 $onRefresh;
    public final M_2 $pagingItems;
    public final SnapshotStateList $pictures;
    public final q_2 $renderItem;
    public final List $this_with;

    public MyPicturesVerticalPagingListComposable(SnapshotStateList pictures, String albumId, AccessPolicy accessPolicy, boolean isCompact, M_2 pagingItems, Function1 onItemClick, Function1 onItemLongClick, List thisWith, Function1 onLoadMore, q_2 renderItem, Function1 onRefresh, int changed, int changed1, int defaults) {
        this.$pictures = pictures;
        this.$albumId = albumId;
        this.$accessPolicy = accessPolicy;
        this.$isCompact = isCompact;
        this.$pagingItems = pagingItems;
        this.$onItemClick = onItemClick;
        this.$onItemLongClick = onItemLongClick;
        this.$this_with = thisWith;
        this.$onLoadMore = onLoadMore;
        this.$renderItem = renderItem;
        this.$onRefresh = onRefresh;
        this.$$changed = changed;
        this.$$changed1 = changed1;
        this.$$default = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return MyPicturesVerticalPagingListKt.MyPictureFeedVerticalPagingListEntry(this.$pictures, this.$albumId, this.$accessPolicy, this.$isCompact, this.$pagingItems, this.$onItemClick, this.$onItemLongClick, this.$this_with, this.$onLoadMore, this.$renderItem, this.$onRefresh, this.$$changed, this.$$changed1, this.$$default, (Composer) obj, (Integer) obj2);
    }
}
