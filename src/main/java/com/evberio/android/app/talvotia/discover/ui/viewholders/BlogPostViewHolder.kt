/*
 * Shows one BlogPostResponse as a lane card. bind loads its picture, fills the headline and
 * description, and sends taps to the click listener. bind must run before a tap can do anything,
 * since the click handler is attached there.
 */
package com.evberio.android.app.talvotia.discover.ui.viewholders

import android.net.Uri
import android.view.View

import app.databinding.ItemHeaderBinding
import app.image.PictureLoader
import app.radar.adapter.RadarItemClickListener

import com.evberio.android.app.core.data.model.PictureType
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.discover.data.model.BlogPostResponse

import radar.ui.RadarItemViewHolder

/**
 * view holder for showing a single [BlogPostResponse] item. Displays following UI components:
 * - picture
 * - headline / description
 */
class BlogPostViewHolder(itemView: View, callback: RadarItemClickListener) : RadarItemViewHolder<RadarItem>(itemView, callback) {
    private lateinit var binding: ItemHeaderBinding

    override fun bind(data: RadarItem) {
        super.bind(data)
        // The binding is rebuilt on every bind, from itemView.
        binding = ItemHeaderBinding.bind(itemView)

        // Any other RadarItem throws IllegalArgumentException. Passing the check smart-casts data,
        // so imageUrl, headline and description can be read below.
        require(data is BlogPostResponse)

        itemView.setOnClickListener { onItemClicked(data, it) }
        timber.log.Timber.tag(BlogPostViewHolder::class.java.simpleName).d(data.toString())

        PictureLoader.showPicture(
            dom = null,
            imageView = binding.imageView,
            type = PictureType.Blog(Uri.parse(data.imageUrl))
        )

        // A headline with at least one space, such as "Summer trips", may wrap to two lines. A
        // single word such as "Summer" is limited to one line.
        if (data.headline.contains(" ")) {
            binding.secondaryText.maxLines = 2
        } else {
            binding.secondaryText.maxLines = 1
        }
        binding.secondaryText.text = data.headline
        binding.primaryText.text = data.description
    }

    private fun onItemClicked(data: RadarItem, view: View) {
        // A null listener drops the tap silently. The second argument, 6, is forwarded unchanged.
        listener?.onRadarItemClick(data, 6)
    }
}
