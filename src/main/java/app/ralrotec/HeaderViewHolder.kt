/*
 * Shows a section header row: the album title, an optional "more" link that reports the header's
 * source album through AlbumCallback, and a live countdown for the album's share access. The
 * countdown is rebuilt on every bind, so a reused row never keeps the timer of the album it showed
 * before.
 */
package app.ralrotec

import android.view.View
import android.widget.TextView
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.isVisible
import app.album.adapter.AlbumCallback
import com.evberio.android.app.R
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.media_viewer.picture_management.data.model.computeExpirationMillis
import com.evberio.android.app.media_viewer.picture_management.sectioned_album.data.model.RalroTecItem
import com.evberio.android.app.media_viewer.ui.QuickshareTimer

class HeaderViewHolder(
    itemView: View,
    val callback: AlbumCallback
) : RalroTecViewHolder<RalroTecItem.HeaderAlbumItem>(itemView) {
    /**
     * Each view is looked up on first use and then cached for the life of the holder, which is
     * reused across many items.
     */
    private val titleView by lazy { findTitleView(itemView) }
    private val composeView by lazy { findComposeView(itemView) }
    private val subtitleView by lazy { findSubtitleView(itemView) }

    private fun findComposeView(view: View) =
        view.findViewById<ComposeView>(R.id.compose_quickshare_timer)

    private fun findSubtitleView(view: View) =
        view.findViewById<TextView>(R.id.president_edit_past_time)

    private fun findTitleView(view: View) = view.findViewById<TextView>(R.id.item_more_title)

    private fun onHeaderClick(item: RalroTecItem, view: View) {
        val albumItem = item as RalroTecItem.HeaderAlbumItem
        callback.onHeaderClick(albumItem.sourceAlbum)
    }

    private fun setupQuickshareTimer(album: PRAlbum) {
        // Clearing the content first matters for reuse: otherwise a row whose new album has no
        // share access or no expiration time would keep showing the previous album's countdown.
        composeView.setContent {}
        album.sharingAccess?.let {
            val millis = it.computeExpirationMillis()
            if (millis != null) {
                composeView.setContent {
                    // observeAsState gives null until the LiveData from getRemainingTime emits, so
                    // QuickshareTimer first receives null seconds.
                    val time: Int? by callback.getRemainingTime(millis).observeAsState()

                    QuickshareTimer(
                        seconds = time,
                        onFinished = callback::onQuickshareExpired
                    )
                }
            }
        }
    }

    override fun bind(item: RalroTecItem) {
        val albumItem = item as RalroTecItem.HeaderAlbumItem
        this.item = albumItem
        titleView.text = albumItem.name
        subtitleView.isVisible = albumItem.showMore

        if (albumItem.showMore) {
            // The lambda captures the item passed to this bind, so a tap reports that item's
            // source album.
            subtitleView.setOnClickListener { view -> onHeaderClick(item, view) }
        }
        setupQuickshareTimer(albumItem.getAlbum())
    }
}
