package search

import androidx.recyclerview.widget.GridLayoutManager
import com.evberio.android.app.radar.grid.RadarAdapter

/**
 * Gives each grid cell the span its radar item asks for at the adapter's column count.
 */
class RadarSpanSizeLookup(private val adapter: RadarAdapter) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int = adapter.getSpanSize(position)
}
