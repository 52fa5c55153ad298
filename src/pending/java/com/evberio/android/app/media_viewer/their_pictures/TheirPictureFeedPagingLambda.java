/*
 * Holds every argument of TheirPictureFeedVerticalPagingList so that call can be repeated later
 * with a fresh Composer. invoke casts its first argument to Composer and its second to Integer,
 * then passes them after the stored values, in the order the constructor took them; an argument of
 * another type throws ClassCastException. The stored values are final, so each invocation repeats
 * the same call with only the composer and the integer varying.
 */
package com.evberio.android.app.media_viewer.their_pictures;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.M_2;
import androidx.paging.compose.LazyPagingItems;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.functional.q_2;

/** Recomposition lambda of the vertical picture feed list. */
public final class TheirPictureFeedPagingLambda implements Function2 {
    public final LazyPagingItems pagingItems;
    public final String title;
    public final M_2 listState;
    public final boolean showHeader;
    public final boolean showFooter;
    public final Function1 header;
    public final boolean isLoading;
    public final Function1 emptyContent;
    public final Function1 footer;
    public final List items;
    public final Function1 itemCallback;
    public final q_2 contentFactory;
    public final boolean showEmptyState;
    /**
     * changed, changed1 and defaultMask are forwarded as they are; invoke neither reads nor alters
     * them.
     */
    public final int changed;
    public final int changed1;
    public final int defaultMask;

    public TheirPictureFeedPagingLambda(LazyPagingItems pagingItems, String title, M_2 listState, boolean showHeader, boolean showFooter, Function1 header, boolean isLoading, Function1 emptyContent, Function1 footer, List items, Function1 itemCallback,
            q_2 content, boolean showEmptyState, int changed, int changed1, int defaultMask) {
        this.pagingItems = pagingItems;
        this.title = title;
        this.listState = listState;
        this.showHeader = showHeader;
        this.showFooter = showFooter;
        this.header = header;
        this.isLoading = isLoading;
        this.emptyContent = emptyContent;
        this.footer = footer;
        this.items = items;
        this.itemCallback = itemCallback;
        // Stored as contentFactory and passed in the parameter slot right after itemCallback.
        this.contentFactory = content;
        this.showEmptyState = showEmptyState;
        this.changed = changed;
        this.changed1 = changed1;
        this.defaultMask = defaultMask;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        return TheirPictureFeedVerticalPagingListKt.TheirPictureFeedVerticalPagingList(this.pagingItems, this.title, this.listState, this.showHeader, this.showFooter, this.header, this.isLoading, this.emptyContent, this.footer, this.items, this.itemCallback, this.contentFactory, this.showEmptyState, this.changed, this.changed1, this.defaultMask, (Composer) o,
                (Integer) o2);
    }
}
