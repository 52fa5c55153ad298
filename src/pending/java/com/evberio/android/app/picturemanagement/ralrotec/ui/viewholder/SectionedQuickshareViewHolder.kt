/*
 * Binds a quickshare row: the title text comes from the row's album, and the request button
 * depends on two checks. When the view settings disable quickshare requests, the button gets the
 * limit-reached style. Otherwise AnalyticsHelper decides for the album whether a request is
 * possible. That result picks the button text and what a click does: call back to request
 * quickshare, or show an info dialog.
 */
package com.evberio.android.app.picturemanagement.ralrotec.ui.viewholder

import android.view.View
import android.widget.TextView
import analytics.AnalyticsHelper
import com.evberio.android.app.R
import com.evberio.android.app.content.model.PRAlbum
import com.evberio.android.app.picturemanagement.ralrotec.model.RalroTecViewSettings
import com.evberio.android.app.utils.CrashReporter
import com.evberio.android.app.utils.DialogUtils
import limits.LimitsDataSource
import quickshareui.setLimitReachedStyle
import quickshareui.textFor
import sectioneditems.RalroTecCallback
import sectioneditems.RalroTecItem

class SectionedQuickshareViewHolder(
    itemView: View,
    private val callback: RalroTecCallback,
    private val limitsDataSource: LimitsDataSource,
    private val crashlyticsInterface: CrashReporter,
    private val viewSettings: RalroTecViewSettings,
) : SectionedItemViewHolder<RalroTecItem.Quickshare>(itemView) {
    private val titleView by lazy { itemView.findViewById<TextView>(R.id.title) }
    private val requestQuickshareView by lazy { itemView.findViewById<TextView>(R.id.request_quickshare) }

    override fun onRecycled() {
        // do nothing
    }

    override fun onDetached() {
        // do nothing
    }

    override fun bind(item: RalroTecItem) {
        item as RalroTecItem.Quickshare
        this.item = item
        val album = item.quickshareAlbum
        titleView.text = album.textFor(context = itemView.context)
        bindQuickshareAction(album)
    }

    private fun bindQuickshareAction(album: PRAlbum) {
        // The limit counts as reached exactly when the view settings turn quickshare requests off.
        // For example, isQuickshareRequestEnabled = false makes isLimitReached() true.
        if (isLimitReached()) {
            requestQuickshareView.setLimitReachedStyle()
        } else {
            // The result is computed once per bind and captured by the click listener, so a change
            // after binding is not seen until the row is bound again.
            val isRequestPossible = AnalyticsHelper.canRequestQuickshare(album)

            if (isRequestPossible) {
                requestQuickshareView.setText(R.string.accept_membership_requests_title)
                requestQuickshareView.isEnabled = true
            } else {
                requestQuickshareView.setText(R.string.accept_membership_requests_title_with_reach_limit)
                requestQuickshareView.isEnabled = true
            }

            // The listener is replaced on each bind, so a reused row acts on the current album's
            // check.
            requestQuickshareView.setOnClickListener {
                onRequestClick(isRequestPossible, it)
            }
        }
    }

    private fun onRequestClick(
        isRequestPossible: Boolean,
        it: View,
    ) {
        if (isRequestPossible) {
            callback.onRequestQuickshareClicked()
        } else {
            // The dialog gets only a title string, resolved from the row's context.
            DialogUtils.showInfoDialog(
                context = itemView.context,
                title = itemView.context.getString(R.string.info_only_one_invite_title),
            )
        }
    }

    private fun isLimitReached(): Boolean = viewSettings.isQuickshareRequestEnabled.not()
}
