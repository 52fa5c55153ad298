package autocomplete

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        // The item at adapter position 0 gets spacing above and below, the others only below, so rows are
        // one spacing apart.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.set(0, spacing, 0, spacing)
        }
        else {
            outRect.set(0, 0, 0, spacing)
        }
    }
}
