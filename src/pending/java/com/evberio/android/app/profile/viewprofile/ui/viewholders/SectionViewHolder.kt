/*
 * Binds a section-title row: header text, an optional count, a show-all link and a collapse
 * indicator, with views looked up lazily once per holder. bind is the only entry point. With a
 * non-empty payload list it does a partial rebind that reads a Boolean collapsed flag and updates
 * only the indicator. Otherwise it sets the divider and, when a profile item is present, runs the
 * header, counter, show-all and indicator binders in that order. Subclasses can change how the
 * indicator is bound.
 */
package com.evberio.android.app.profile.viewprofile.ui.viewholders

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.profile.model.ProfileViewItem
import com.evberio.android.app.profile.model.data.ProfileItem
import com.evberio.android.app.profile.viewprofile.ViewProfileAdapter
import extensions.composeText
import extensions.hide
import extensions.show

open class SectionViewHolder(itemView: View, private val callbacks: ViewProfileAdapter.Callbacks) : RecyclerView.ViewHolder(itemView) {
    private val header by lazy { itemView.findViewById(R.id.activity_profile_view_section_title) as TextView }
    private val counter by lazy { itemView.findViewById(R.id.activity_profile_view_section_counter) as TextView }
    protected val showAll by lazy { itemView.findViewById(R.id.activity_profile_view_section_show_all) as TextView }
    protected val sectionIndicator by lazy { itemView.findViewById(R.id.activity_profile_view_section_indicator) as View }
    protected val divider by lazy { itemView.findViewById<View>(R.id.horiz_divider) }

    private fun bindShowAllClick(item: ProfileItem) {
        if (item.hasMore) {
            // The listener is replaced on every bind, and cleared in the else branch, so a
            // recycled holder never keeps a click for a previously bound item.
            showAll.setOnClickListener { callbacks.onItemClicked(item) }
            showAll.show()
        } else {
            showAll.setOnClickListener(null)
            showAll.hide()
        }
    }

    private fun bindHeader(item: ProfileItem?, @StringRes headerOverride: Int) {
        // The elvis falls back to headerOverride whenever item or its titleRes yields null.
        header.text = composeText(item?.titleRes ?: headerOverride)
    }

    private fun bindCounter(item: ProfileItem?) {
        val values = item?.values
        if (!values.isNullOrEmpty()) {
            val first = values[0]
            // -1 means there is no count to show
            if (first is Int && first != -1) {
                counter.text = "(${values[0] as Int})"
                counter.show()
                return
            }
        }
        counter.hide()
    }

    private fun setDividerVisible(visible: Boolean) =
            if (visible) {
                divider.show()
            } else {
                divider.hide()
            }

    protected open fun bindSectionIndicator(profileStat: ProfileItem) {
        // The indicator is activated while the section is expanded, which is the inverse of
        // isCollapsed.
        sectionIndicator.isActivated = !profileStat.isCollapsed
        sectionIndicator.setOnClickListener { callbacks.copyText(profileStat.type) }
    }

    fun bind(profileViewItem: ProfileViewItem.Title, payloads: List<Any>) {
        // A payload only carries the new collapsed state of the section
        if (payloads.isNotEmpty()) {
            // Only the first payload is read, and it must be a Boolean or the cast throws
            // ClassCastException.
            val collapsed = payloads[0] as Boolean
            sectionIndicator.isActivated = !collapsed
            return
        }
        setDividerVisible(profileViewItem.showDivider)

        // When profileItem is null, only the divider is updated and the header, counter, link and
        // indicator keep whatever they showed before.
        profileViewItem.profileItem?.let {
            bindHeader(it, profileViewItem.defaultTitle)
            bindCounter(it)
            bindShowAllClick(it)
            bindSectionIndicator(it)
        }
    }
}
