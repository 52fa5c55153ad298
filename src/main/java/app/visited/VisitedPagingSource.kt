/*
 * Loads pages of visits through the visited service, following the server's cursors. Each visitor
 * profile becomes a UI item carrying display preferences, a formatted distance, a location icon
 * and contact flags. Two id lists are filled by LiveData observers registered at construction and
 * are read on every page load. Those observers are removed on the main thread once the source is
 * invalidated. The key of the last successful load is returned as the refresh key, and any failure
 * becomes an error result rather than a failed stream.
 */
package app.visited

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import androidx.core.util.Pair
import app.imageformat.AppUtils2
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.contacts.data.contacts.ContactsDataSource
import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.cruise.visited.data.VisitedService
import com.evberio.android.app.cruise.visited.data.model.VisitedUiItem
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.data.model.ProfileResponse
import com.evberio.android.app.profile.data.model.toDom
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.jvm.internal.FunctionAdapter
import settings.ViewSettingsDataSource

/**
 * [PagingSource] class for the visitors page
 *
 * Retrieves data using [visitedService]
 */
class VisitedPagingSource(
    private val visitedService: VisitedService,
    private val userPreferences: AppPreferences,
    private val viewSettingsDataSource: ViewSettingsDataSource,
    contactsDataSource: ContactsDataSource
) : RxPagingSource<String, VisitedUiItem>() {

    /**
     * Each emission from the unlinked-contacts LiveData is appended here, and a visitor is flagged
     * isContact when its id appears in it.
     */
    private val contactIds = ArrayList<String>()
    private val pendingContactIds = ArrayList<String>()

    init {
        val unlinkedObserver = FunctionObserver<List<String>>(contactIds::addAll)
        val linkedObserver = FunctionObserver<List<String>>(pendingContactIds::addAll)
        contactsDataSource.unlinkedContactIds.observeForever(unlinkedObserver)
        contactsDataSource.linkedContactIds.observeForever(linkedObserver)
        // Invalidation can be signalled off the main thread, while LiveData observers have to be
        // removed on it, hence the post to the main looper. The same observer instances created
        // above are passed back for removal.
        registerInvalidatedCallback {
            Handler(Looper.getMainLooper()).post {
                contactsDataSource.unlinkedContactIds.removeObserver(unlinkedObserver)
                contactsDataSource.linkedContactIds.removeObserver(linkedObserver)
            }
        }
    }

    private var currentQuery: String? = null

    /**
     * The registered-city flag wins when present: false gives the city-search marker and true the
     * registered marker. Only when it is null does the sensor flag choose the near or far marker.
     */
    private fun resolveIconRes(isSensor: Boolean, withRegisteredCity: Boolean?): Int? {
        return when {
            withRegisteredCity != null && !withRegisteredCity -> R.drawable.ic_location_marker_city_search
            withRegisteredCity == true -> R.drawable.ic_location_marker_city_registered
            isSensor -> R.drawable.ic_location_marker_near
            !isSensor -> R.drawable.ic_location_marker_far
            else -> null
        }
    }

    override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, VisitedUiItem>> {
        val queryAsString = SearchRequest(cursor = params.key).toQueryParams()

        // subscribeOn applies to the whole upstream wherever it sits, so the request is subscribed
        // on the io scheduler, and both maps run on the thread that emits the response.
        return visitedService.getVisits(queryAsString, "items.*.profile")
            .map { ProfilePageMapper.mapPage(it) }
            .subscribeOn(Schedulers.io())
            .map<LoadResult<String, VisitedUiItem>> {
                // Set only after a successful response, so getRefreshKey returns the key of the
                // last page that loaded; the first load's key is null.
                currentQuery = params.key
                val users = it.items.map { user ->
                    VisitedUiItem(
                        userName = user.name ?: "",
                        profilePicture = user.previewPicture,
                        headline = user.headline,
                        // pref_big_grid_show_headline (the preferences name it isPremiumEnabled)
                        showHeadlineOnBigGrid = userPreferences.isPremiumEnabled(false),
                        locationDistance = formatDistance(user.location?.distance ?: 0),
                        locationIcon = resolveIconRes(
                            user.location?.sensor == true,
                            user.location?.travelLocation?.isActiveAfterFirstDay()
                        ),
                        visitTime = user.dateVisited,
                        onlineStatus = user.onlineStatus ?: OnlineStatus.OFFLINE,
                        isNewUser = user.isNew,
                        footprintId = user.footprint?.toString(),
                        isContact = contactIds.any { user.id == it },
                        isLinked = pendingContactIds.any { user.id == it },
                        vipStats = viewSettingsDataSource.displayStats,
                        // pref_big_grid_show_vip_stats
                        showVipStatsOnBigGrid = viewSettingsDataSource.isStatsHidden,
                        profileDom = user,
                    )
                }
                // before and after become the previous and next keys, and a null cursor tells
                // Paging there is nothing more in that direction.
                LoadResult.Page<String, VisitedUiItem>(users, it.cursors.before, it.cursors.after)
            }
            .onErrorReturn { it.toErrorPage() }
    }

    private fun formatDistance(distance: Int): Pair<Int, String> {
        // isSi picks the unit system, and the helper's two parts are repacked into the androidx
        // Pair that the UI item holds.
        val parts = AppUtils2.formatDistanceParts(userPreferences.isSi, distance)
        return Pair(parts.first, parts.second)
    }

    private fun Throwable.toErrorPage(): LoadResult<String, VisitedUiItem> {
        return LoadResult.Error(this)
    }

    /**
     * Ignores the anchor position, so a refresh reloads from the cursor of the most recent load,
     * or from the first page if nothing has loaded yet.
     */
    override fun getRefreshKey(state: PagingState<String, VisitedUiItem>): String? {
        return currentQuery
    }

    private object ProfilePageMapper {
        fun mapPage(pagedResponse: PagedResponse<ProfileResponse>): PagedResponse<ProfileDom> {
            return PagedResponse(
                cursors = pagedResponse.cursors,
                items = pagedResponse.items.map { it.toDom() },
                itemsTotal = pagedResponse.itemsTotal,
                itemsLimited = pagedResponse.itemsLimited
            )
        }
    }

    /**
     * Wraps a function as a LiveData observer. Because it implements FunctionAdapter and compares
     * delegates, two wrappers of equal functions, such as the same bound addAll reference, are
     * equal and have matching hash codes.
     */
    private class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
        override fun onChanged(value: T) = function(value)

        override fun getFunctionDelegate() = function as Function<*>

        override fun equals(other: Any?): Boolean {
            if (other !is Observer<*>) return false
            if (other !is FunctionAdapter) return false
            return if (getFunctionDelegate() != other.getFunctionDelegate()) false else true
        }

        override fun hashCode() = getFunctionDelegate().hashCode()
    }
}
