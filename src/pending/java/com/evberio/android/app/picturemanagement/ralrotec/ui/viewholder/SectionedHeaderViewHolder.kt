/*
 * Binds a section header row: it sets the title, shows or hides a "show more" link, and fills a
 * Compose view with a quickshare countdown when the header's album has a quick-sharing access
 * descriptor. Clicking the link passes the header's album type to the callback. The countdown
 * LiveData comes from the callback, and each tick is reported back to it, so the callback both
 * drives and observes the timer.
 */
package com.evberio.android.app.picturemanagement.ralrotec.ui.viewholder

import android.view.View
import android.widget.TextView
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import com.evberio.android.app.R
import com.evberio.android.app.content.model.PRAlbum
import com.evberio.android.app.content.model.remainingSeconds
import com.evberio.android.app.mediaviewer.composables.quickshareTimer
import sectioneditems.RalroTecCallback
import sectioneditems.RalroTecItem

class SectionedHeaderViewHolder(
    itemView: View,
    val callback: RalroTecCallback,
) : SectionedItemViewHolder<RalroTecItem.Header>(itemView) {
    private val titleView by lazy { itemView.findViewById<TextView>(R.id.title) }
    private val quickshareTimerView by lazy { itemView.findViewById<ComposeView>(R.id.quickshare_timer_view) }
    private val showMoreView by lazy { itemView.findViewById<TextView>(R.id.show_more) }

    override fun bind(item: RalroTecItem) {
        // The cast throws ClassCastException if any other item type reaches this holder, and it
        // smart-casts item so title, showMore and album can be read directly.
        item as RalroTecItem.Header
        this.item = item
        titleView.text = item.title
        if (item.showMore) {
            showMoreView.visibility = View.VISIBLE
            // The listener is replaced on every bind, so a reused row reports the album type of
            // the header it currently shows.
            showMoreView.setOnClickListener { view ->
                onShowMoreClick(item, view)
            }
        } else {
            // GONE rather than INVISIBLE, so the link takes up no layout space when hidden.
            showMoreView.visibility = View.GONE
        }
        setupQuickshareTimer(item.album)
    }

    private fun onShowMoreClick(
        item: RalroTecItem,
        view: View,
    ) {
        // The parameter is typed as the base item, so the cast is repeated here to reach
        // albumType.
        val albumType = (item as RalroTecItem.Header).albumType
        callback.onShowMoreClicked(albumType)
    }

    private fun setupQuickshareTimer(album: PRAlbum) {
        // Clearing first matters because rows are reused: without it, a header whose album has no
        // timer would keep the previous header's countdown.
        quickshareTimerView.setContent {}
        // If there is no descriptor or no remaining seconds, the timer cleared above stays empty
        // for this header.
        val quickshareAccessDescriptor = album.quickSharingAccessDescriptor ?: return
        val timerSeconds = quickshareAccessDescriptor.remainingSeconds() ?: return
        quickshareTimerView.setContent {
            // seconds stays null until the countdown LiveData holds a value, so the timer
            // composable must accept a missing value.
            val seconds by callback.getQuickshareCountdown(timerSeconds.toLong()).observeAsState()
            quickshareTimer(
                seconds = seconds,
                secondsTickListener = { callback.onQuickshareTimerTick() },
            )
        }
    }
}
