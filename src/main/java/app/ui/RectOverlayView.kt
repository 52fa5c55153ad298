/*
 * Covers its whole parent with the black50 color and then fills each stored rectangle in the
 * primary color.
 */
package app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.evberio.android.app.R

class RectOverlayView(context: Context) : View(context) {

    /**
     * Rect compares by value, so adding the same bounds twice keeps one entry; drawing follows
     * hash order.
     */
    private val rects: MutableSet<Rect> = hashSetOf()

    private var paint: Paint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.primary)
    }

    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * The background is drawn first so the rectangles appear on top of it.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(ContextCompat.getColor(context, R.color.black50))
        for (rect in rects) canvas.drawRect(rect, paint)
    }
}
