/*
 * Shows an overview row holding a horizontally scrolling strip of blog posts, fetched from the
 * repository in the device language. The constructor wires a HorizontalScrollLayoutManager and a
 * BlogListAdapter around a BlogPostAdapter. Each bind starts the load and fills the header. The
 * result arrives on the main thread in handleBlogPosts or handleLoadError. An empty result or any
 * error asks the view holder callback to drop this row, and only PrException failures go to the
 * crash reporter. Subscriptions live in the compositeDisposable passed in by the owner, so they
 * end when that owner disposes it.
 */
package com.evberio.android.app.travel.ui.viewholders.overviewviewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import app.travel.overview2.TravelOverviewSource
import app.util.extensions.applySingleSchedulers
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.travel.travel_overview.data.model.SpartacusBlogPost
import com.evberio.android.app.travel.travel_overview.ui.HorizontalScrollLayoutManager
import com.evberio.android.app.travel.travel_overview.ui.OverviewListItem
import com.evberio.android.app.travel.ui.adapter.BlogListAdapter
import com.evberio.android.app.travel.ui.adapter.BlogPostAdapter
import com.evberio.android.app.utils.CrashReporter
import databinding.ViewBlogListBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale

class SpartacusBlogListViewHolder(
    itemView: View,
    viewHolderCallback: OverviewViewHolder.ViewHolderCallback,
    private val repository: TravelOverviewSource,
    callback: OverviewViewHolder.OverviewCallback,
    private val compositeDisposable: CompositeDisposable,
    private val crashlyticsInterface: CrashReporter
) : OverviewViewHolder(itemView, viewHolderCallback) {
    companion object {
        private const val VISIBILITY_GONE = View.GONE
        private const val SPARTACUS_TRAVEL_GUIDE_CANNOT_BE_LOADED = "spartacus travel guide cannot be loaded"
    }

    private val blogPostAdapter = BlogPostAdapter(callback.radarSpartacusCallback)
    /**
     * blogPostAdapter is built with the overview callback's radarSpartacusCallback and passed to
     * blogListAdapter, which is the adapter attached to the RecyclerView in init.
     */
    private val blogListAdapter = BlogListAdapter(blogPostAdapter)
    /**
     * getDimension returns a pixel value as a float. It is read once per holder and passed to the
     * layout manager as the gap between items.
     */
    private val itemSpacing =
        itemView.context.resources.getDimension(R.dimen.spartacus_item_spacing)
    private var itemKey = ""
    /**
     * Holds the current load so the next bind can remove it from compositeDisposable.
     * CompositeDisposable.remove also disposes it, so a stale response cannot overwrite a newer
     * one.
     */
    private var loadDisposable: Disposable? = null
    private val binding = ViewBlogListBinding.bind(itemView.rootView)

    init {
        val lm = HorizontalScrollLayoutManager(
            itemView.context,
            RecyclerView.HORIZONTAL,
            false,
            itemSpacing
        )
        binding.recyclerView.layoutManager = lm
        binding.recyclerView.adapter = blogListAdapter
    }

    override fun bind(item: OverviewListItem) {
        itemKey = item.viewType.toString()

        // Every bind starts a new request and ends this holder's previous one. It loads on the IO
        // scheduler and delivers on the main thread. The subscription lives in the shared
        // compositeDisposable, so disposing that also cancels in-flight loads.
        loadDisposable?.let { compositeDisposable.remove(it) }
        // Locale.getDefault().language is read at each bind and gives a language code such as
        // "en". A bind after a language change therefore requests posts in the new language.
        loadDisposable = repository.loadSpartacusBlogPosts(Locale.getDefault().language)
            .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = :: handleLoadError,
                onSuccess = :: handleBlogPosts
            ).addTo(compositeDisposable)

        // This row has no header action. The action view is hidden and the title is made
        // non-clickable on every bind.
        binding.headerAction.visibility = VISIBILITY_GONE
        binding.headerTitle.text = item.title
        binding.headerTitle.isClickable = false
    }

    /**
     * Nothing is released here, as this also runs on detach; bind ends the previous load.
     */
    override fun recycle() {
    }

    private fun handleLoadError(e: Throwable) {
        // adapterPosition is read when the error is delivered, not when the load started. It
        // therefore refers to wherever this row sits now.
        viewHolderCallback.removeItem(adapterPosition)
        // Every error removes the row, but only PrException is recorded, wrapped with a fixed
        // message so these reports group together.
        if (e is ApiException.PrException) crashlyticsInterface.recordException(
            Throwable(
                SPARTACUS_TRAVEL_GUIDE_CANNOT_BE_LOADED,
                e
            )
        )
    }

    private fun handleBlogPosts(blogPosts: List<SpartacusBlogPost>) {
        // An empty list removes the row instead of leaving an empty strip. Any other list replaces
        // the strip's contents.
        if (blogPosts.isEmpty()) {
            viewHolderCallback.removeItem(adapterPosition)
        } else {
            blogListAdapter.submitList(blogPosts)
        }
    }
}
