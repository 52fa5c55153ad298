/*
 * Renders one slideshow page. The secondary constructor inflates the page layout for a
 * RecyclerView parent, and bind copies a SlideDom's image resource and title into the two cached
 * views.
 */
package com.evberio.android.app.billing.ui.slideshow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.SlideDom

class SlideShowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val contentImage by lazy { itemView.findViewById(R.id.slideshow_content_image) as ImageView }
    private val titleTextView by lazy { itemView.findViewById<TextView>(R.id.slideshow_content_title) }

    /**
     * Inflates with attachToRoot false because RecyclerView adds the item view to its parent
     * itself.
     */
    constructor(parent: ViewGroup) : this(
            LayoutInflater.from(parent.context).inflate(R.layout.content_page_item, parent, false)
    )

    fun bind(slideDom: SlideDom) {
        contentImage.setImageResource(slideDom.contentRes)
        titleTextView.text = slideDom.titleString
        itemView.invalidate()
    }
}
