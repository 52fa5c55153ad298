package com.evberio.android.app.radar.grid;

import android.view.ViewGroup;

import com.evberio.android.app.radar.ui.viewholders.RadarViewHolder;

/**
 * Defines the viewholder factory interface
 */
public interface UserViewHolderFactory {
    /**
     * Creates the viewholder for the given posViewType
     *
     * @param parent   The view of the parent
     * @param posViewType The view type for the given position
     * @return The viewholder
     */
    RadarViewHolder<?> createViewHolder(ViewGroup parent, int posViewType);

    /**
     * Disposes the factory
     */
    void dispose();

}
