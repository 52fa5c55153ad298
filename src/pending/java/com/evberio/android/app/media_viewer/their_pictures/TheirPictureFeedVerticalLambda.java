/*
 * Captures the paging items, plain item list, list state, header, footer, empty-state and loading
 * settings and the item content, so buildPictureFeedItems can run with a lazy list scope. Unlike
 * the two-argument lambdas, it takes one argument, casts it to LazyListScope and passes it last
 * after the stored values; any other type throws ClassCastException.
 */
package com.evberio.android.app.media_viewer.their_pictures;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.runtime.M_2;
import androidx.paging.compose.LazyPagingItems;

import java.util.List;

import kotlin.jvm.functions.Function1;

import app.functional.q_2;

/** Content lambda of the vertical picture feed list. */
public final class TheirPictureFeedVerticalLambda implements Function1 {
    public final LazyPagingItems pagingItems;
    public final List items;
    public final M_2 listState;
    public final boolean showHeader;
    public final boolean showFooter;
    public final Function1 header;
    public final boolean isLoading;
    public final boolean showEmptyState;
    public final Function1 empty;
    public final Function1 footer;
    /**
     * Stored as itemContentFactory and passed as the last stored argument, right before the scope.
     */
    public final q_2 itemContentFactory;

    public TheirPictureFeedVerticalLambda(LazyPagingItems pagingItems, List items, M_2 listState, boolean showHeader, boolean showFooter, Function1 header, boolean isLoading, boolean showEmptyState, Function1 empty, Function1 footer, q_2 content) {
        this.pagingItems = pagingItems;
        this.items = items;
        this.listState = listState;
        this.showHeader = showHeader;
        this.showFooter = showFooter;
        this.header = header;
        this.isLoading = isLoading;
        this.showEmptyState = showEmptyState;
        this.empty = empty;
        this.footer = footer;
        this.itemContentFactory = content;
    }

    @Override
    public final Object invoke(Object obj) {
        return TheirPictureFeedVerticalPagingListKt.buildPictureFeedItems(this.pagingItems, this.items, this.listState, this.showHeader, this.showFooter, this.header, this.isLoading, this.showEmptyState, this.empty, this.footer, this.itemContentFactory, (LazyListScope) obj);
    }
}
