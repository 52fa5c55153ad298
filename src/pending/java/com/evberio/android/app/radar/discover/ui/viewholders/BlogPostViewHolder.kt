/*
 * Binds a blog post radar item into a grid cell: it checks the item is a BlogPostResponse, loads
 * its image from a parsed URI, sets headline and description, and sends taps to the shared grid
 * callback with action code 6.
 */
package com.evberio.android.app.radar.discover.ui.viewholders

import android.net.Uri
import android.view.View
import com.evberio.android.app.radar.discover.model.BlogPostResponse
import com.evberio.android.app.radar.grid.UserGridAdapterCallback
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.ui.viewholders.RadarViewHolder
import databinding.BlogPostBinding
import imageloader.AvatarImageLoader
import imageloader.ImageSource
import logging.Logger

class BlogPostViewHolder(itemView: View, callback: UserGridAdapterCallback) :
    RadarViewHolder<RadarItem>(itemView, callback) {

    private lateinit var binding: BlogPostBinding

    override fun bind(radarItem: RadarItem) {
        super.bind(radarItem)
        // The binding is rebuilt from itemView on every bind, so it always matches the current
        // view.
        binding = BlogPostBinding.bind(itemView)
        // Any other RadarItem type makes require throw IllegalArgumentException, and the check
        // also smart-casts radarItem for the fields read below.
        require(radarItem is BlogPostResponse)
        itemView.setOnClickListener { onItemClicked(radarItem) }
        Logger.forTag(BlogPostViewHolder::class.java.simpleName).log(radarItem.toString())
        AvatarImageLoader.load(null, binding.backgroundImage, ImageSource.UriImageSource(Uri.parse(radarItem.imageUrl)))
        // A headline with a space gets two lines and a single word gets one, so "City guide"
        // allows 2 and "Welcome" allows 1.
        if (radarItem.headline.contains(" ")) {
            binding.headline.maxLines = 2
        } else {
            binding.headline.maxLines = 1
        }
        binding.headline.text = radarItem.headline
        binding.description.text = radarItem.description
    }

    private fun onItemClicked(item: RadarItem) {
        callback?.onUserAction(item, 6)
    }
}
