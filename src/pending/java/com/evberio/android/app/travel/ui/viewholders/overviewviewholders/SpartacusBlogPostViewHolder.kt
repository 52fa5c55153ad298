/*
 * Binds one blog post card in a radar list. It loads the post image, sets the title and subtitle,
 * and forwards taps to the adapter callback. The three view lookups are lazy, so each findViewById
 * runs on first use and is cached for later binds.
 */
package com.evberio.android.app.travel.ui.viewholders.overviewviewholders

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evberio.android.app.R
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.ui.viewholders.RadarViewHolder
import com.evberio.android.app.utils.glide.GlideImageSource
import com.evberio.android.app.utils.glide.GlideUtils
import logging.Logger
import traveldata.BlogPost

class SpartacusBlogPostViewHolder(
    itemView: View,
    callback: OverviewViewHolder.OverviewCallback
) : RadarViewHolder<RadarItem>(
    itemView,
    callback.radarSpartacusCallback
) {

    private val tag = SpartacusBlogPostViewHolder::class.java.simpleName

    private val image by lazy {
        itemView.findViewById<ImageView>(R.id.blogImage)
    }

    private val title by lazy {
        itemView.findViewById<TextView>(R.id.blogTitle)
    }

    private val subtitle by lazy {
        itemView.findViewById<TextView>(R.id.blogSubtitle)
    }

    private fun onItemClick(blogPost: RadarItem, view: View) {
        this.adapterCallback?.onRadarItemClicked(blogPost, 6)
    }

    override fun bind(item: RadarItem) {
        super.bind(item)

        // require throws IllegalArgumentException for any item that is not a BlogPost. After it,
        // Kotlin smart-casts item, so blogPost can call BlogPost's methods.
        require(item is BlogPost)
        val blogPost = item

        // The listener is replaced on every bind, so it always captures the item currently shown.
        itemView.setOnClickListener {
            onItemClick(item, it)
        }

        Logger.tag(tag).debug(item.toString())

        GlideUtils.load(
            null, image, GlideImageSource.UriSource(
                Uri.parse(blogPost.imageUrl())
            )
        )

        // A title with a space may wrap to two lines, while a single word stays on one. For
        // example, "Lisbon guide" gets 2 lines and "Lisbon" gets 1.
        if (blogPost.title().contains(" ")) {
            title.maxLines = 2
        } else {
            title.maxLines = 1
        }

        title.text = blogPost.title()

        subtitle.text = blogPost.subtitle()
    }
}
