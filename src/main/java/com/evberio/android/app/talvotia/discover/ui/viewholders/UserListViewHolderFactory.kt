/*
 * Creates the discover screen's row view holders from a viewType: a promo holder, a blog lane, or
 * a user lane paired with a newly built DiscoverBehaviour. The screen must assign the lateinit
 * callbacks and userLocation before the first onCreateViewHolder call. Every created holder and
 * behaviour shares one CompositeDisposable, which dispose() ends for all of them at once.
 */
package com.evberio.android.app.talvotia.discover.ui.viewholders

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evberio.android.app.R
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.talvotia.discover.data.model.BlogPostResponse
import com.evberio.android.app.location.data.model.UserLocation

import app.account.db.AccountProvider
import app.discover.horizontal.DiscoverBehaviour
import app.discover.horizontal.DiscoverBehaviourFactory
import app.discover2.DiscoverRepository
import app.discover2.HorizontalListUserRepository
import app.crashlytics.CrashlyticsInterface
import app.radar.adapter.RadarItemClickListener
import app.travel.TravelAnalyticsTracker
import app.travel.lane.DiscoverTracker
import app.discover3.LanesAdapter
import response.ResponseHandler
import radar.ui.RadarItemViewHolder
import userSearch.ProfileSearchApi

import io.reactivex.rxjava3.disposables.CompositeDisposable

import javax.inject.Inject

class UserListViewHolderFactory @Inject constructor(
    private val application: EvbeRioApplication,
    private val accountProvider: AccountProvider,
    private val userSearchDataSource: ProfileSearchApi,
    private val horizontalListUserRepository: HorizontalListUserRepository,
    private val crashlytics: CrashlyticsInterface,
    private val responseHandler: ResponseHandler,
    private val discoverTracker: DiscoverTracker,
    private var remoteConfig: RemoteConfig,
    private val discoverDataSource: DiscoverRepository,
    private val horizontalBehavior: DiscoverBehaviourFactory,
    private val localBroadcastManager: androidx.localbroadcastmanager.content.LocalBroadcastManager
) {
    /**
     * Used only to prefix the message for an unknown viewType.
     */
    private val className = LanesAdapter::class.java.simpleName

    /**
     * Reading any of these before assignment throws UninitializedPropertyAccessException.
     * userLocation is read only by the lane types that take it, and
     * scrollRecyclerViewVerticallyCallback only by the promo holder.
     */
    lateinit var headerClickCallback: HorizontalItemListViewHolder.HeaderClickCallback
    lateinit var itemClickCallback: RadarItemClickListener
    lateinit var viewHolderCallback: HorizontalItemListViewHolder.ViewHolderCallback
    lateinit var userLocation: UserLocation
    lateinit var scrollRecyclerViewVerticallyCallback: (position: Int) -> Unit

    /**
     * Once dispose() has run, anything later added to this CompositeDisposable is disposed
     * immediately. Holders created after that point cannot keep subscriptions alive.
     */
    private val disposables = CompositeDisposable()

    /**
     * The blog lane uses vh_blog_lane and the blog behaviour. Its null header callback means its
     * title and "see all" taps are not reported.
     */
    private fun createBlogViewHolder(viewGroup: ViewGroup): HorizontalItemListViewHolder<BlogPostResponse, BlogPostViewHolder> {
        val blogPostItemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.vh_blog_lane, viewGroup, false)

        return HorizontalItemListViewHolder(
            itemView = blogPostItemView,
            itemClickCallback = itemClickCallback,
            viewHolderCallback = viewHolderCallback,
            headerClickCallback = null,
            crashlytics = crashlytics,
            responseHandler = responseHandler,
            behaviour = horizontalBehavior.createBlogBehaviour(),
            discoverTracker = discoverTracker
        )
    }

    /**
     * Every user lane shares the vh_horizontal_lane layout and the RadarItem type parameters. Only
     * the behaviour differs between them.
     */
    private fun <U : DiscoverBehaviour> createLaneViewHolder(viewGroup: ViewGroup, behaviour: U): HorizontalItemListViewHolder<RadarItem, RadarItemViewHolder<RadarItem>> {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.vh_horizontal_lane, viewGroup, false)
        return HorizontalItemListViewHolder(
            itemView,
            itemClickCallback,
            viewHolderCallback,
            headerClickCallback,
            crashlytics,
            responseHandler,
            behaviour,
            discoverTracker
        )
    }

    /**
     * The promo holder gets the shared disposables plus the vertical scroll callback, so it can
     * move the outer list itself.
     */
    private fun createPromoViewHolder(viewGroup: ViewGroup): DiscoverPromoViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.vh_discover_promo, viewGroup, false)
        return DiscoverPromoViewHolder(itemView, discoverDataSource, accountProvider, disposables, viewHolderCallback, discoverTracker, scrollRecyclerViewVerticallyCallback)
    }

    /**
     * Built on first read, not when the factory is constructed.
     */
    private val lazyTracker: TravelAnalyticsTracker by lazy { createAnalyticsTracker() }

    /**
     * Uses the application singleton instead of the injected application.
     */
    private fun createAnalyticsTracker(): TravelAnalyticsTracker {
        val app = EvbeRioApplication.instance
        val sender = EvbeRioApplication.instance.analyticsManager.get()
        return TravelAnalyticsTracker(app, sender)
    }

    fun dispose() {
        disposables.dispose()
    }

    /**
     * Every call builds a new behaviour, so holders never share one. The pictures-I-liked lane
     * (CALVOTO) is the only user lane built without userLocation. Any other viewType throws
     * IllegalArgumentException naming the value.
     */
    fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when {
        viewType == UserListViewHolderType.VIEW_TYPE_PROMO_CONTAINER.viewType -> createPromoViewHolder(viewGroup)
        viewType == UserListViewHolderType.VIEW_TYPE_BLOG_CONTAINER.viewType -> createBlogViewHolder(viewGroup)
        viewType == UserListViewHolderType.VIEW_TYPE_DISTANCE_LANE.viewType -> createLaneViewHolder(viewGroup, horizontalBehavior.createDistanceBehaviour(userLocation, disposables))
        viewType == UserListViewHolderType.VIEW_TYPE_ONLINE_LANE.viewType -> createLaneViewHolder(viewGroup, horizontalBehavior.createOnlineBehaviour(userLocation, disposables))
        viewType == UserListViewHolderType.VIEW_TYPE_NEWEST_LANE.viewType -> createLaneViewHolder(viewGroup, horizontalBehavior.createNewestBehaviour(userLocation, disposables))
        viewType == UserListViewHolderType.VIEW_TYPE_TRAVELLERS_LANE.viewType -> createLaneViewHolder(viewGroup, horizontalBehavior.createTravellersBehaviour(userLocation, disposables))
        viewType == UserListViewHolderType.VIEW_TYPE_POPULAR_LANE.viewType -> createLaneViewHolder(viewGroup, horizontalBehavior.createPopularBehaviour(userLocation, disposables))
        viewType == UserListViewHolderType.VIEW_TYPE_BED_BREAKFAST.viewType -> createLaneViewHolder(viewGroup, horizontalBehavior.createBedBreakfastBehaviour(userLocation, disposables))
        viewType == UserListViewHolderType.VIEW_TYPE_CALVOTO.viewType -> createLaneViewHolder(viewGroup, horizontalBehavior.createPicturesILikedBehaviour(disposables))
        viewType == UserListViewHolderType.VIEW_TYPE_CONTACTS_LANE.viewType -> createLaneViewHolder(viewGroup, horizontalBehavior.createContactsBehaviour(userLocation, disposables))
        else -> throw IllegalArgumentException("$className View type not recognized! $viewType")
    }
}
