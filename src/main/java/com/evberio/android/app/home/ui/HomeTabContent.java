package com.evberio.android.app.home.ui;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Content shown in a home tab.
 * <p>
 * Information about the content being shown and its state:
 */
public interface HomeTabContent {

    /**
     * Implementations must provide every method except onHidden, which does nothing by default.
     */
    void scrollToTop2();

    boolean canScrollUp();

    // The Content is Shown
    void onShown();

    // The Content is Hidden
    default void onHidden() {

    }

    // Free up resources allocated by the content
    void releaseResources();

    // Try refreshing data for the Content
    void reloadContent();

    /**
     * An interface for content tab fragments that expose a {@link RecyclerView.RecycledViewPool}.
     */
    public interface HomeTabRecyclerProvider {
        /**
         * This is a separate interface, so a HomeTabContent need not implement it.
         */
        RecyclerView.RecycledViewPool getRecyclerView();
    }
}
