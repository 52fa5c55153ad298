package search

import android.content.Context
import android.os.Parcelable
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.radar.grid.RadarAdapter
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType

/**
 * The saved layout manager state is restored into the first layout manager this sets up, and
 * only that one. Without a context the one it was built with is used.
 */
class UserListLayoutControllerImpl(
    private val context: Context,
    private val recyclerView: RecyclerView,
    private val adapter: RadarAdapter,
    private val spanSizeLookup: GridLayoutManager.SpanSizeLookup,
    private var savedLayoutState: Parcelable?
) : UserListLayoutController {

    override fun trySwitchLayout(columnType: UserListColumnType, context: Context?) {
        val ctx = context ?: this.context
        val layoutManager = columnType.getLayoutManager(ctx)
        layoutManager.spanSizeLookup = spanSizeLookup
        recyclerView.layoutManager = layoutManager
        savedLayoutState?.let {
            layoutManager.onRestoreInstanceState(it)
            savedLayoutState = null
        }
        adapter.setType(columnType)
        adapter.setColumnCount(columnType.getColumnCount(ctx))
    }
}
