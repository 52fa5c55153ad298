/*
 * Shows a single promo inside a list row and removes the row when that promo is dismissed. bind
 * stores the list item and view binding, then observes the repository's promo LiveData with the
 * context as lifecycle owner. Each non-null emission runs bindPromo, which fills the texts, image
 * and background, wires the dismiss icon and, for web URLs, a row click. Dismissing asks the
 * removal callback to drop the stored item, then calls the repository with the promo id. When the
 * content view's height changes after a rebind, the height difference goes to the scroll callback
 * so the list shifts by that amount.
 */
package com.evberio.android.app.talvotia.discover.ui.viewholders

import android.util.Patterns
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ImagePairBinding
import com.evberio.android.app.talvotia.discover.data.model.PromoEntry
import com.evberio.android.app.travel.travel_overview.ui.OverviewListItem
import app.core.support.Navigator2
import io.reactivex.rxjava3.disposables.CompositeDisposable
import app.account.db.AccountProvider
import app.discover2.DiscoverRepository
import app.travel.lane.DiscoverTracker

class DiscoverPromoViewHolder(
    itemView: View,
    private val discoverDataSource: DiscoverRepository,
    private val accountProvider: AccountProvider,
    private val compositeDisposable: CompositeDisposable,
    private val requestRemoval: HorizontalItemListViewHolder.ViewHolderCallback,
    private val tracker: DiscoverTracker,
    private val scrollRecyclerViewVerticallyBy: (verticalPositionChange: Int) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Set by bind; until then dismissPromo skips the removal request and only calls the
     * repository.
     */
    private var overviewListItem: OverviewListItem? = null

    private lateinit var binding: ImagePairBinding

    /**
     * One listener instance per holder, so bindPromo can remove it before adding it and never
     * stacks duplicates.
     */
    private val scrollOnLayoutChangeListener = View.OnLayoutChangeListener(::scrollOnLayoutChange)

    /**
     * Null promos are dropped, so only a non-null emission reaches bindPromo.
     */
    private val promoObserver = Observer<PromoEntry?>(::onPromoChanged)

    private fun dismissPromo(promoId: String) {
        overviewListItem?.let {
            requestRemoval.removeItem(it)
        }

        discoverDataSource.isBlocked(promoId)
    }

    private fun onPromoChanged(promo: PromoEntry?) {
        promo?.run(::bindPromo)
    }

    private fun bindPromo(promo: PromoEntry) {
        // When isPromoChanged returns false for this id, the row is dismissed instead of being
        // bound.
        if (!discoverDataSource.isPromoChanged(promo.promoId)) {
            dismissPromo(promo.promoId)
            return
        }
        // A null color leaves the current background unchanged.
        promo.backgroundColorHex?.let {
            itemView.setBackgroundColor(Color.parseColor(it))
        }
        binding.secondaryText.text = promo.headline
        binding.primaryText.text = promo.description

        binding.rightIcon.setOnClickListener { onDismissClick(promo, it) }
        binding.leftIcon.setImageURI(Uri.parse(promo.imageUrl))
        // The row gets a click handler only when the target URL is a web URL. A null URL
        // counts as not valid.
        if (promo.targetUrl?.let { Patterns.WEB_URL.matcher(it).matches() } == true) {
            itemView.setOnClickListener { onPromoClick(promo, it) }
        }
        // Height is reset to WRAP_CONTENT so the content resizes to the new text and image, and
        // that resize fires the layout listener.
        binding.content.apply {
            layoutParams = layoutParams.apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            removeOnLayoutChangeListener(scrollOnLayoutChangeListener)
            addOnLayoutChangeListener(scrollOnLayoutChangeListener)
        }
    }

    private fun onDismissClick(promo: PromoEntry, view: View) {
        tracker.trackPromoClose()
        dismissPromo(promo.promoId)
    }

    private fun onPromoClick(promo: PromoEntry, view: View) {
        val targetUrl = promo.targetUrl ?: return
        tracker.trackPromoClick(promo.promoId)
        Navigator2.openCustomTabOrRomeoWebView(itemView.context, targetUrl, promo.headline)
    }

    @Suppress("LONG_PARAMETER")
    private fun scrollOnLayoutChange(
        view: View,
        new_left: Int, new_top: Int, new_right: Int, new_bottom: Int,
        old_left: Int, old_top: Int, old_right: Int, old_bottom: Int
    ) {
        // Passes old height minus new height; for example, shrinking from 200 to 120 px scrolls by
        // 80, and growing from 100 to 300 px scrolls by -200.
        scrollRecyclerViewVerticallyBy((old_bottom - old_top) - (new_bottom - new_top))
    }

    fun bind(item: OverviewListItem, showInGrid: Boolean) {
        // Nothing is bound while the root view has no id
        if (itemView.id == View.NO_ID) {
            return
        }
        binding = ImagePairBinding.bind(itemView)
        overviewListItem = item
        // itemView.context must be a LifecycleOwner or this cast throws. The observation follows
        // that owner's lifecycle, not this holder's; binding again keeps the one observer.
        discoverDataSource.promo.observe(itemView.context as LifecycleOwner, promoObserver)
    }
}
