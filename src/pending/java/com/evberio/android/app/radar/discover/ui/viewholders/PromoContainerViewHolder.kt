/*
 * Shows a promo entry inside the overview list and lets the user open or close it.
 * bindOverviewItem stores the list item, creates the binding and observes
 * discoverDataSource.promoEntries, passing each non-null entry to bindEntry. bindEntry fills the
 * views, wires the close and link clicks and tracks both. Closing goes through dismissEntry, which
 * asks the row callback to reset the stored list item. A layout listener on the content view
 * scrolls the list against changes in the promo's height.
 */
package com.evberio.android.app.radar.discover.ui.viewholders

import account.AccountProvider
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.radar.discover.model.DiscoverDataSource
import com.evberio.android.app.radar.discover.model.DiscoverTracker
import com.evberio.android.app.radar.discover.model.PromoEntry
import com.evberio.android.app.travel.model.OverviewListItem
import com.evberio.android.app.widget.horizontallists.ui.viewholders.HorizontalItemListViewHolder
import databinding.PromoContainerBinding
import io.reactivex.rxjava3.disposables.CompositeDisposable
import links.LinkDialogUtils
import validation.UrlValidator

class PromoContainerViewHolder(
    itemView: View,
    private val discoverDataSource: DiscoverDataSource,
    private val accountProvider: AccountProvider,
    private val compositeDisposable: CompositeDisposable,
    private val requestRemoval: HorizontalItemListViewHolder.ViewHolderCallback,
    private val tracker: DiscoverTracker,
    private val scrollRecyclerViewVerticallyBy: (dy: Int) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    private lateinit var binding: PromoContainerBinding
    private var currentOverviewListItem: OverviewListItem? = null
    private var layoutChangeListener: View.OnLayoutChangeListener? = null

    private fun bindEntry(entry: PromoEntry) {
        // When removeBlogPost returns false for this promo id, the entry is dismissed at once and
        // none of its views are filled.
        if (!discoverDataSource.removeBlogPost(entry.promoId)) {
            dismissEntry(entry.promoId)
            return
        }
        // The background changes only when a hex string is given, and Color.parseColor throws
        // IllegalArgumentException if that string cannot be parsed.
        entry.backgroundColorHex?.let {
            itemView.setBackgroundColor(Color.parseColor(it))
        }
        binding.headline.text = entry.headline
        binding.description.text = entry.description
        binding.closeButton.setOnClickListener {
            tracker.trackPromoClose()
            dismissEntry(entry.promoId)
        }

        binding.image.setImageURI(Uri.parse(entry.imageUrl))

        val targetUrl = entry.targetUrl
        // A tap opens the link only when a target URL exists and passes UrlValidator.
        if (targetUrl != null && UrlValidator.isValid(targetUrl)) {
            itemView.setOnClickListener {
                tracker.trackPromoClick(entry.promoId)
                LinkDialogUtils.openLink(
                    itemView.context,
                    entry.targetUrl,
                    entry.headline
                )
            }
        }

        binding.content.let { v ->
            v.layoutParams = v.layoutParams.apply {
                // Height is set back to WRAP_CONTENT so the content can resize to the new text,
                // which the listener below reacts to.
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            // The listener from the previous bind is removed first, so rebinding does not stack
            // several scroll handlers on one view.
            layoutChangeListener?.let { v.removeOnLayoutChangeListener(it) }
            // Example: when the content height changes from 200 to 260 px, the list scrolls by
            // -60.
            val listener = View.OnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
                // Scroll the list by the negative change in height of the resized view.
                scrollRecyclerViewVerticallyBy(
                    -((bottom - top) - (oldBottom - oldTop))
                )
            }
            layoutChangeListener = listener
            v.addOnLayoutChangeListener(listener)
        }
    }

    private fun dismissEntry(promoId: String) {
        // Nothing is reset if bindOverviewItem has not stored a list item yet.
        currentOverviewListItem?.let { requestRemoval.onItemReset(it) }
        discoverDataSource.isPromoVisible(promoId)
    }

    fun bindOverviewItem(item: OverviewListItem, isItemBeingDragged: Boolean) {
        // Views without an id are skipped entirely, which leaves binding uninitialized and
        // registers no observer.
        if (itemView.id == View.NO_ID) return
        binding = PromoContainerBinding.bind(itemView)
        currentOverviewListItem = item
        // The view's context must be a LifecycleOwner or the cast throws ClassCastException, and
        // LiveData stops delivering once that lifecycle is destroyed.
        discoverDataSource.promoEntries.observe(itemView.context as LifecycleOwner) { entry ->
            entry?.let {
                bindEntry(it)
            }
        }
    }
}
