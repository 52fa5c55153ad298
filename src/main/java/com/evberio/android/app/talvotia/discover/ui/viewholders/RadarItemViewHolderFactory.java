package com.evberio.android.app.talvotia.discover.ui.viewholders;

import android.view.ViewGroup;

import com.evberio.android.app.talvotia.core.data.model.RadarItem;

import app.radar.adapter.RadarItemClickListener;

import radar.ui.RadarItemViewHolder;

/**
 * Factory to create {@link RadarItemViewHolder}s for the passed parameters
 */
public interface RadarItemViewHolderFactory {
    /**
     * Create a viewholder for the passed parameters.
     *
     * @param parent   the view in which the holder is shown.
     * @param viewType the type of the view to create.
     * @param listener to react to clicks.
     * @return the created {@link RadarItemViewHolder}.
     */
    <T extends RadarItemViewHolder<RadarItem>> T createViewHolder(ViewGroup parent, int viewType, RadarItemClickListener listener);
}
