/*
 * Builds the blog card holder for a lane by inflating item_header_small without attaching it and
 * wrapping it in BlogPostViewHolder.
 */
package com.evberio.android.app.talvotia.discover.ui.viewholders

import android.view.LayoutInflater
import android.view.ViewGroup

import com.evberio.android.app.R
import com.evberio.android.app.talvotia.core.data.model.RadarItem

import app.radar.adapter.RadarItemClickListener
import radar.ui.RadarItemViewHolder

/**
 * simple factory for creating item view holders for [BlogPostResponse]s
 */
class BlogPostViewHolderFactory : RadarItemViewHolderFactory {
    /**
     * viewType is not read, so every call yields a BlogPostViewHolder. The cast to the caller's T
     * is unchecked, so an incompatible T fails where the result is used.
     */
    override fun <T : RadarItemViewHolder<RadarItem>> createViewHolder(
        parent: ViewGroup,
        viewType: Int,
        callback: RadarItemClickListener
    ): T {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.item_header_small, parent, false)
        return BlogPostViewHolder(itemView, callback) as T
    }
}
