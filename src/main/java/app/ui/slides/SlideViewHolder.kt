/*
 * Holds one inflated slide item view and fills its image and text from a SlideDom.
 */
package app.ui.slides

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.SlideDom

class SlideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Inflates without attaching, because RecyclerView adds the item view to the parent itself.
     */
    constructor(parent: ViewGroup) :
        this(LayoutInflater.from(parent.context).inflate(R.layout.item_slide, parent, false))

    /**
     * Looked up on first use and cached for later binds of this holder.
     */
    private val imageView: ImageView by lazy {
        findImageView(itemView)
    }

    private val textView: TextView by lazy {
        findTextView(itemView)
    }

    private fun findImageView(view: View): ImageView =
        view.findViewById(R.id.image)

    private fun findTextView(view: View): TextView =
        view.findViewById(R.id.text)

    fun bind(slideDom: SlideDom) {
        imageView.setImageResource(slideDom.contentRes)
        textView.text = slideDom.titleString

        // Requests a redraw of the item after both views change.
        itemView.invalidate()
    }
}
