package app.profile.stats3

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        // With spacing 8, the item at adapter position 0 gets 8 left and 8 right, and the others
        // only 8 right.
        if(parent.getChildAdapterPosition(view) == 0) {
            outRect.set(spacing, 0, spacing, 0)
        } else {
            outRect.set(0, 0, spacing, 0)
        }
    }
}
