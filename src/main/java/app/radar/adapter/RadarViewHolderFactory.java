/*
 * Creates a radar item view holder for a parent container and a view type, and offers a dispose
 * hook.
 */
package app.radar.adapter;

import android.view.ViewGroup;

import radar.ui.RadarItemViewHolder;

public interface RadarViewHolderFactory {
    RadarItemViewHolder<?> createViewHolder(ViewGroup container, int viewType);
    void dispose();
}
