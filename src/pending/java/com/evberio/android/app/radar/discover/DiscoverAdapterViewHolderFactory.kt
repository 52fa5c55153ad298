/*
 * Builds the RecyclerView view holders for the discover list by matching an integer view type
 * against UserListViewHolderType values and inflating the matching layout. Every lane type uses
 * the same horizontal list layout and holder class; lanes differ only in the behaviour object the
 * behaviour factory returns for them. Promo and blog types get their own layouts and constructor
 * arguments. All lateinit properties must be assigned before createViewHolder runs, and one
 * CompositeDisposable is shared by every lane behaviour and promo holder until
 * disposeSubscriptions is called.
 */
package com.evberio.android.app.radar.discover

import J0.a_2
import account.AccountProvider
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.firebase.RemoteConfig
import com.evberio.android.app.location.UserLocation
import com.evberio.android.app.radar.discover.model.BlogPostResponse
import com.evberio.android.app.radar.discover.model.DiscoverDataSource
import com.evberio.android.app.radar.discover.model.DiscoverTracker
import com.evberio.android.app.radar.discover.model.HorizontalBehaviorFactory
import com.evberio.android.app.radar.discover.model.HorizontalListUserDataSource
import com.evberio.android.app.radar.discover.ui.viewholders.BlogPostViewHolder
import com.evberio.android.app.radar.discover.ui.viewholders.PromoContainerViewHolder
import com.evberio.android.app.radar.grid.UserGridAdapterCallback
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.ui.viewholders.RadarViewHolder
import com.evberio.android.app.radar.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.utils.CrashlyticsInterface
import com.evberio.android.app.widget.horizontallists.ui.viewholders.HorizontalItemListViewHolder
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import lanes.HorizontalBehaviour
import network.ResponseHandler
import search.UserSearchDataSource
import tracking.TravelTracker

/**
 * Factory that create view holder for DiscoverAdapter
 */
class DiscoverAdapterViewHolderFactory @Inject constructor(
    private val application: EvbeRioApplication,
    private val accountProvider: AccountProvider,
    private val userSearchDataSource: UserSearchDataSource,
    private val horizontalListUserRepository: HorizontalListUserDataSource,
    private val crashlytics: CrashlyticsInterface,
    private val responseHandler: ResponseHandler,
    private val discoverTracker: DiscoverTracker,
    private var remoteConfig: RemoteConfig,
    private val discoverDataSource: DiscoverDataSource,
    private val horizontalBehavior: HorizontalBehaviorFactory,
    private val localBroadcastManager: a_2
) {

    /**
     * Built from DiscoverAdapter's class, so the unknown-view-type error message carries the
     * adapter's name rather than this factory's name.
     */
    private val TAG: String = DiscoverAdapter::class.java.simpleName
    /**
     * Handed to every lane behaviour and every promo holder, so a single dispose ends all of their
     * subscriptions at once.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Read by every lane branch except VIEW_TYPE_CALVOTO; reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userLocation: UserLocation
    /**
     * These callbacks are read each time a holder is built, so they must be set before the adapter
     * asks for its first view holder.
     */
    lateinit var itemClickCallback: UserGridAdapterCallback
    lateinit var headerClickCallback: HorizontalItemListViewHolder.ItemClickCallback
    lateinit var viewHolderCallback: HorizontalItemListViewHolder.ViewHolderCallback
    /**
     * Passed only to the promo holder, which receives it with the direction as an Int.
     */
    lateinit var scrollRecyclerViewVerticallyCallback: (direction: Int) -> Unit

    private val travelTracker: TravelTracker by lazy {
        val app = EvbeRioApplication.getInstance()
        TravelTracker(app, app.analyticsManager.get())
    }

    /**
     * Once disposed, a CompositeDisposable disposes anything added to it later right away, so
     * holders created after this call cannot keep their subscriptions alive.
     */
    fun disposeSubscriptions() {
        compositeDisposable.dispose()
    }

    /**
     * Create new Viewholder based on the type of the list item
     */
    fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when {
            // Branches are checked in order and the first match wins. For example,
            // VIEW_TYPE_POPULAR_LANE.viewType gets a lane holder built with the popular behaviour.
            // A value that matches none of the branches throws IllegalArgumentException.
            viewType == UserListViewHolderType.VIEW_TYPE_PROMO_CONTAINER.viewType ->
                createPromoViewHolder(parent)
            viewType == UserListViewHolderType.VIEW_TYPE_BLOG_CONTAINER.viewType ->
                createBlogPostViewHolder(parent)
            viewType == UserListViewHolderType.VIEW_TYPE_DISTANCE_LANE.viewType ->
                createLaneViewHolder(parent, horizontalBehavior.createDistanceLaneBehaviour(userLocation, compositeDisposable))
            viewType == UserListViewHolderType.VIEW_TYPE_ONLINE_LANE.viewType ->
                createLaneViewHolder(parent, horizontalBehavior.createOnlineLaneBehaviour(userLocation, compositeDisposable))
            viewType == UserListViewHolderType.VIEW_TYPE_NEWEST_LANE.viewType ->
                createLaneViewHolder(parent, horizontalBehavior.createNewestLaneBehaviour(userLocation, compositeDisposable))
            viewType == UserListViewHolderType.VIEW_TYPE_TRAVELLERS_LANE.viewType ->
                createLaneViewHolder(parent, horizontalBehavior.createTravellersLaneBehaviour(userLocation, compositeDisposable))
            viewType == UserListViewHolderType.VIEW_TYPE_POPULAR_LANE.viewType ->
                createLaneViewHolder(parent, horizontalBehavior.createPopularLaneBehaviour(userLocation, compositeDisposable))
            viewType == UserListViewHolderType.VIEW_TYPE_BED_BREAKFAST.viewType ->
                createLaneViewHolder(parent, horizontalBehavior.createBedBreakfastBehaviour(userLocation, compositeDisposable))
            // This is the only lane whose behaviour is created without userLocation; it receives
            // only the shared disposable.
            viewType == UserListViewHolderType.VIEW_TYPE_CALVOTO.viewType ->
                createLaneViewHolder(parent, horizontalBehavior.createPicturesILikedBehaviour(compositeDisposable))
            viewType == UserListViewHolderType.VIEW_TYPE_CONTACTS_LANE.viewType ->
                createLaneViewHolder(parent, horizontalBehavior.createContactsLaneBehaviour(userLocation, compositeDisposable))
            else -> throw IllegalArgumentException("$TAG View type not recognized! $viewType")
        }


    /**
     * S and T appear in none of the parameters, so they are fixed only by the caller's expected
     * type. The behaviour is the one argument that varies between lanes.
     */
    private fun <S : RadarItem, T : RadarViewHolder<RadarItem>, U: HorizontalBehaviour> createLaneViewHolder(parent: ViewGroup,
                                                                                     behaviour: U):
            HorizontalItemListViewHolder<S, T> {
        // attachToRoot is false because RecyclerView attaches item views itself; the parent is
        // passed only so the layout parameters are resolved.
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.horizontal_list, parent, false)

        // Lane holders receive headerClickCallback, while the blog holder passes null in the same
        // position.
        return HorizontalItemListViewHolder(v,
                itemClickCallback,
                viewHolderCallback,
                headerClickCallback,
                crashlytics,
                responseHandler,
                behaviour,
                discoverTracker)
    }

    /**
     * The promo holder takes the data source, account provider and shared disposable directly
     * instead of a behaviour object. It is the only holder given the vertical scroll callback.
     */
    private fun createPromoViewHolder(parent: ViewGroup): PromoContainerViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_promo_horizontal_list, parent, false)

        return PromoContainerViewHolder(
            v,
            discoverDataSource,
            accountProvider,
            compositeDisposable,
            viewHolderCallback,
            discoverTracker,
            scrollRecyclerViewVerticallyCallback
        )
    }

    /**
     * This reuses the lane holder class with its own blog layout, no header click callback, and a
     * blog behaviour that needs neither the location nor the disposable.
     */
    private fun createBlogPostViewHolder(parent: ViewGroup): HorizontalItemListViewHolder<BlogPostResponse, BlogPostViewHolder> {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_horizontal_list_blog_post, parent, false)

        return HorizontalItemListViewHolder(v,
            itemClickCallback,
            viewHolderCallback,
            null,
            crashlytics,
            responseHandler,
            horizontalBehavior.createBlogBehaviour(),
            discoverTracker)
    }
}
