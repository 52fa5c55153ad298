/*
 * Shows a fixed list of slides in a RecyclerView, binding the item at each position to a
 * SlideViewHolder.
 */
package app.ui.slides

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.core.ui.SlideDom

class SlideAdapter(
    private var list: List<SlideDom>
) : RecyclerView.Adapter<SlideViewHolder>() {
    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: SlideViewHolder, position: Int) {
        holder.bind(list[position])
    }

    /**
     * There is only one view type, so every holder inflates the same slide layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlideViewHolder =
        SlideViewHolder(parent)
}
