/*
 * Implements the Discover repository by keeping the last Discover response list in one
 * MutableLiveData and deriving promo and blog posts from it. Lane layout, blocking and promo
 * checks read remote config and app preferences instead. fetchDiscover is the only writer of that
 * list: a successful call posts it, and the mapped promo and blogPosts recompute for active
 * observers. Until a fetch succeeds the list stays null, so promo and blogPosts emit null.
 */
package app.discover2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map

import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.data.model.search.GeoPosition
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.core.remote_config.RemoteConfig
import contacts.repository.ContactsRemoteDataSource
import app.crashlytics.CrashlyticsInterface
import com.evberio.android.app.talvotia.core.data.model.RadarContactsItem
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.talvotia.discover.data.DiscoverService
import com.evberio.android.app.talvotia.discover.data.model.BlogPostResponse
import com.evberio.android.app.talvotia.discover.data.model.DiscoverResponse
import com.evberio.android.app.talvotia.discover.data.model.PromoEntry
import app.radar.adapter.RadarItemFactory
import com.evberio.android.app.travel.travel_overview.ui.OverviewListItem

import io.reactivex.rxjava3.core.Single

import java.util.Locale

import javax.inject.Inject

/**
 * A repository for the different services used in Discover.
 * Read [DiscoverRepository.SearchRequestFactory] for a factory that creates SearchRequests.
 */
class DiscoverRepositoryImpl @Inject constructor(
    private val app: EvbeRioApplication,
    private val api: DiscoverService,
    private val contactsRemoteDataSource: ContactsRemoteDataSource,
    private val radarItemFactory: RadarItemFactory,
    private val userPreferences: AppPreferences,
    private val remoteConfig: RemoteConfig,
    private val crashlytics: CrashlyticsInterface
) : DiscoverRepository {

    private val radarContacts: MutableLiveData<List<RadarContactsItem>> = MutableLiveData()
    /**
     * Null means no fetch has succeeded yet, and hasDiscoverResponses relies on that.
     */
    private val discoverResponses: MutableLiveData<List<DiscoverResponse>?> = MutableLiveData(null)
    override var blogPostsSource: Observer<List<BlogPostResponse>?>? = null
    /**
     * Recomputed whenever discoverResponses changes while promo has an active observer.
     */
    override val promo: LiveData<PromoEntry?> =
        discoverResponses.map { firstPromo(it) }

    override val blogPosts: LiveData<List<BlogPostResponse>?> =
        discoverResponses.map { toBlogPosts(it) }

    /**
     * Only drops the reference; an observer already registered through attachBlogPosts keeps
     * receiving updates until it is removed.
     */
    override fun clearBlogPosts() {
        blogPostsSource = null
    }

    /**
     * fetchDiscover uses postValue, which sets the value on a later main-thread pass, so this can
     * still return false just after the Single succeeds.
     */
    override fun hasDiscoverResponses(): Boolean = discoverResponses.value != null

    /**
     * True whenever the stored travelCountry preference differs from promoId.
     */
    override fun isPromoChanged(promoId: String) = userPreferences.travelCountry != promoId

    /**
     * Walks the remote-config page list in order and adds one row per recognised name, so the
     * config decides both which lanes appear and their order, and duplicate names give duplicate
     * rows. valueOf needs the exact enum constant name. For ["VIEW_TYPE_POPULAR_LANE", "POPULAR",
     * "VIEW_TYPE_PROMO_CONTAINER"], the middle entry is logged and dropped, giving two rows. An
     * empty config list yields an empty list.
     */
    override fun buildOverviewItems(geoPosition: GeoPosition): List<OverviewListItem> {
        val items = mutableListOf<OverviewListItem>()
        remoteConfig.getDiscoverPageList().forEach {
            val item = try {
                UserListViewHolderType.valueOf(it)
            } catch (e: IllegalArgumentException) {
                // The IllegalArgumentException is attached as the cause, so the logged report
                // shows why parsing failed.
                crashlytics.logException(Throwable("${DiscoverRepositoryImpl::class.java.simpleName} This item does not exist: $it", e))
                null
            }
            // A null item from a failed parse falls through to else, as do enum values not listed
            // here, and adds nothing.
            when (item) {
                // Contacts, promo and blog rows carry an empty title and no geoPosition.
                UserListViewHolderType.VIEW_TYPE_CONTACTS_LANE -> {
                    items += OverviewListItem(
                        UserListViewHolderType.VIEW_TYPE_CONTACTS_LANE.viewType,
                        ""
                    )
                }
                UserListViewHolderType.VIEW_TYPE_NEWEST_LANE -> {
                    items += OverviewListItem(
                        UserListViewHolderType.VIEW_TYPE_NEWEST_LANE.viewType,
                        app.getString(com.evberio.android.app.R.string.discover_newest_travelers),
                        geoPosition = geoPosition
                    )
                }
                UserListViewHolderType.VIEW_TYPE_ONLINE_LANE -> {
                    items += OverviewListItem(
                        UserListViewHolderType.VIEW_TYPE_ONLINE_LANE.viewType,
                        app.getString(com.evberio.android.app.R.string.discover_now_online),
                        geoPosition = geoPosition
                    )
                }
                UserListViewHolderType.VIEW_TYPE_TRAVELLERS_LANE -> {
                    items += OverviewListItem(
                        UserListViewHolderType.VIEW_TYPE_TRAVELLERS_LANE.viewType,
                        app.getString(com.evberio.android.app.R.string.discover_highlight_nearby_title),
                        geoPosition = geoPosition
                    )
                }
                UserListViewHolderType.VIEW_TYPE_BED_BREAKFAST -> {
                    items += OverviewListItem(
                        UserListViewHolderType.VIEW_TYPE_BED_BREAKFAST.viewType,
                        app.getString(com.evberio.android.app.R.string.discover_bedbreakfast_title),
                        geoPosition = geoPosition
                    )
                }
                UserListViewHolderType.VIEW_TYPE_DISTANCE_LANE -> {
                    items += OverviewListItem(
                        UserListViewHolderType.VIEW_TYPE_DISTANCE_LANE.viewType,
                        app.getString(com.evberio.android.app.R.string.discover_location_title),
                        geoPosition = geoPosition
                    )
                }
                UserListViewHolderType.VIEW_TYPE_POPULAR_LANE -> {
                    items += OverviewListItem(
                        UserListViewHolderType.VIEW_TYPE_POPULAR_LANE.viewType,
                        app.getString(com.evberio.android.app.R.string.discover_default_title),
                        geoPosition = geoPosition
                    )
                }
                // This row gets a title but no geoPosition, unlike the location-based lanes above.
                UserListViewHolderType.VIEW_TYPE_CALVOTO -> {
                    items += OverviewListItem(
                        UserListViewHolderType.VIEW_TYPE_CALVOTO.viewType,
                        app.getString(com.evberio.android.app.R.string.discover_travel_like_title)
                    )
                }
                UserListViewHolderType.VIEW_TYPE_PROMO_CONTAINER -> {
                    items += OverviewListItem(
                        UserListViewHolderType.VIEW_TYPE_PROMO_CONTAINER.viewType,
                        ""
                    )
                }
                UserListViewHolderType.VIEW_TYPE_BLOG_CONTAINER -> {
                    items += OverviewListItem(
                        UserListViewHolderType.VIEW_TYPE_BLOG_CONTAINER.viewType,
                        ""
                    )
                }
                else -> {
                    // How to do this without a viewType Int?
                }
            }
        }
        return items
    }

    /**
     * An id counts as blocked when AppPreferences has any preference stored under it.
     */
    override fun isBlocked(id: String): Boolean = userPreferences.hasPreference(id)

    /**
     * Requests Discover content for the locale's language code only, so Locale("pt", "BR") sends
     * "pt". A failed call leaves discoverResponses unchanged, so promo and blogPosts keep their
     * previous values.
     */
    override fun fetchDiscover(locale: Locale): Single<List<DiscoverResponse>> =
        api.getDiscover(locale.language).doOnSuccess {
            discoverResponses.postValue(it)
        }

    // Posts whose copy fails are skipped.
    private fun toBlogPosts(list: List<DiscoverResponse>?) =
        list?.map { it.blogContainer }?.flatten()?.mapNotNull {
            try {
                it.copy(it.description, it.headline, it.imageUrl, it.targetUrl)
            } catch (exception: Exception) {
                null
            }
        }

    /**
     * Reads only the first response's promoEntry: a null or empty list gives null, and promos in
     * later responses are ignored.
     */
    private fun firstPromo(list: List<DiscoverResponse>?) =
        list?.firstOrNull()?.promoEntry
}
