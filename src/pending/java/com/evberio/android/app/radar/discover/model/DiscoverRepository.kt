/*
 * Supplies the discover screen's data. It fetches the discover responses for a language, keeps the
 * latest list in memory and republishes it as LiveData, from which the promo entry and the
 * flattened blog post list are derived. The overview sections come from a remotely configured list
 * of view type names, turned into titled overview items for a given position. The contacts
 * LiveData is filled by RefreshContactsMapper through the companion accessors, and user
 * preferences decide promo visibility.
 */
package com.evberio.android.app.radar.discover.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.dataremote.contacts.ContactsRemoteDataSource
import com.evberio.android.app.firebase.RemoteConfig
import com.evberio.android.app.network.api.services.DiscoverService
import com.evberio.android.app.radar.model.GeoPosition
import com.evberio.android.app.radar.model.RadarContactsItem
import com.evberio.android.app.radar.model.RadarItemFactory
import com.evberio.android.app.radar.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.travel.model.OverviewListItem
import com.evberio.android.app.utils.CrashlyticsInterface
import java.util.Locale
import javax.inject.Inject

class DiscoverRepository @Inject constructor(
    private val app: EvbeRioApplication,
    private val api: DiscoverService,
    private val contactsRemoteDataSource: ContactsRemoteDataSource,
    private val radarItemFactory: RadarItemFactory,
    private val userPreferences: UserPreferences,
    private val remoteConfig: RemoteConfig,
    private val crashlytics: CrashlyticsInterface
) : DiscoverDataSource {

    /**
     * Accessors that let RefreshContactsMapper reach the private item factory and the private
     * contacts LiveData.
     */
    companion object {
        fun getRadarItemFactory(repository: DiscoverRepository): RadarItemFactory {
            return repository.radarItemFactory
        }

        fun getContacts(repository: DiscoverRepository): MutableLiveData<List<RadarContactsItem>> {
            return repository._contacts
        }

        /**
         * Joins the blog posts of every response in order: responses holding 2 and 1 posts give 3
         * posts. A null list gives null, and a post whose copy throws is left out.
         */
        private fun mapToBlogPosts(list: List<DiscoverResponse>?): List<BlogPostResponse>? {
            return list?.map { it.blogContainer }?.flatten()?.map { blogPost ->
                try {
                    blogPost.copy(
                        desctiption = blogPost.desctiption,
                        headline = blogPost.headline,
                        imageUrl = blogPost.imageUrl,
                        targetUrl = blogPost.targetUrl
                    )
                } catch (e: Exception) {
                    null
                }
            }?.filterNotNull()
        }

        /**
         * Only the first response's promo entry is used; an empty or null list gives null.
         */
        private fun extractPromoEntry(list: List<DiscoverResponse>?): PromoEntry? =
            list?.firstOrNull()?.promoEntry
    }

    override var blogObserver: Observer<List<BlogPostResponse>>? = null

    override fun clearCachedData() {
        blogObserver = null
    }

    override fun hasData(): Boolean =
        cachedResponse != null

    /**
     * True when the given id differs from the last promo id stored in user preferences.
     */
    override fun removeBlogPost(promoId: String) = userPreferences.lastPromoId != promoId

    private val _contacts = MutableLiveData<List<RadarContactsItem>>()

    /**
     * Starts as null, so both derived LiveData values are null until a fetch succeeds.
     */
    private val _liveDiscoverResponse = MutableLiveData<List<DiscoverResponse>?>(null)

    /**
     * Written on the thread the fetch emits on and read by hasData from the caller's thread, hence
     * volatile.
     */
    @Volatile
    private var cachedResponse: List<DiscoverResponse>? = null

    override val livePromoEntry: LiveData<PromoEntry?> =
        Transformations.map(_liveDiscoverResponse) {
            extractPromoEntry(it)
        }

    override val liveBlogList: LiveData<List<BlogPostResponse>?> =
        Transformations.map(_liveDiscoverResponse) {
            mapToBlogPosts(it)
        }

    /**
     * Only the locale's language code is sent. The cache is set before postValue, so hasData is
     * already true by the time the subscriber's onSuccess runs, while postValue delivers its value
     * asynchronously on the main thread.
     */
    override fun fetchDiscoverLanes(locale: Locale) =
        api.getDiscover(
            locale.language
        ).doOnSuccess {
            cachedResponse = it
            _liveDiscoverResponse.postValue(it)
        }

    override fun isPromoVisible(id: String) = userPreferences.isPromoVisible(id)

    /**
     * Sections follow the remote config order and repeat if a name repeats. For example,
     * [VIEW_TYPE_ONLINE_LANE, an unknown name, VIEW_TYPE_BLOG_CONTAINER] yields the online lane
     * and the blog container, and the unknown name is reported to crash reporting.
     */
    override fun getOverviewItems(geoPosition: GeoPosition): List<OverviewListItem> {
        val mutableList = mutableListOf<OverviewListItem>()
        remoteConfig.discoverPageList.forEach {
            var sectionItem: OverviewListItem? = null
            // valueOf throws IllegalArgumentException for names that are not enum constants. Those
            // names become null and fall into the else branch.
            val enumType = try {
                UserListViewHolderType.valueOf(it)
            } catch (e: IllegalArgumentException) {
                crashlytics.recordException(
                    Throwable(DiscoverRepository::class.java.simpleName + " This item does not exist: $it", e)
                )
                null
            }
            when (enumType) {
                UserListViewHolderType.VIEW_TYPE_ONLINE_LANE -> {
                    sectionItem = OverviewListItem(
                        UserListViewHolderType.VIEW_TYPE_ONLINE_LANE.viewType,
                        app.getString(R.string.plus_radar_online_now),
                        geoPosition
                    )
                }
                UserListViewHolderType.VIEW_TYPE_NEWEST_LANE -> {
                    sectionItem = OverviewListItem(
                        UserListViewHolderType.VIEW_TYPE_NEWEST_LANE.viewType,
                        app.getString(R.string.plus_radar_newest_users_nearby),
                        geoPosition
                    )
                }
                // Built without a position, unlike the other titled lanes.
                UserListViewHolderType.VIEW_TYPE_CALVOTO -> {
                    sectionItem = OverviewListItem(
                        UserListViewHolderType.VIEW_TYPE_CALVOTO.viewType,
                        app.getString(R.string.discover_calvoto_lane_title)
                    )
                }
                UserListViewHolderType.VIEW_TYPE_DISTANCE_LANE -> {
                    sectionItem = OverviewListItem(
                        UserListViewHolderType.VIEW_TYPE_DISTANCE_LANE.viewType,
                        app.getString(R.string.plus_radar_nearby),
                        geoPosition
                    )
                }
                // The blog, promo and contacts sections get an empty title.
                UserListViewHolderType.VIEW_TYPE_BLOG_CONTAINER -> {
                    sectionItem =
                        OverviewListItem(UserListViewHolderType.VIEW_TYPE_BLOG_CONTAINER.viewType, "")
                }
                UserListViewHolderType.VIEW_TYPE_PROMO_CONTAINER -> {
                    sectionItem =
                        OverviewListItem(UserListViewHolderType.VIEW_TYPE_PROMO_CONTAINER.viewType, "")
                }
                UserListViewHolderType.VIEW_TYPE_TRAVELLERS_LANE -> {
                    sectionItem = OverviewListItem(
                        UserListViewHolderType.VIEW_TYPE_TRAVELLERS_LANE.viewType,
                        app.getString(R.string.discover_tab_recently_added), geoPosition
                    )
                }
                UserListViewHolderType.VIEW_TYPE_POPULAR_LANE -> {
                    sectionItem = OverviewListItem(
                        UserListViewHolderType.VIEW_TYPE_POPULAR_LANE.viewType,
                        app.getString(R.string.discover_tab_popular), geoPosition
                    )
                }
                UserListViewHolderType.VIEW_TYPE_BED_BREAKFAST -> {
                    sectionItem = OverviewListItem(
                        UserListViewHolderType.VIEW_TYPE_BED_BREAKFAST.viewType,
                        app.getString(R.string.discover_tab_bed_and_breakfast), geoPosition
                    )
                }
                UserListViewHolderType.VIEW_TYPE_CONTACTS_LANE -> {
                    sectionItem =
                        OverviewListItem(UserListViewHolderType.VIEW_TYPE_CONTACTS_LANE.viewType, "")
                }
                else -> {
                    // Nothing to do if there is no match.
                }
            }
            // A name that parses but has no case above leaves sectionItem null and is skipped
            // without a report.
            sectionItem?.let {
                mutableList.add(sectionItem!!)
            }
        }
        return mutableList
    }
}
