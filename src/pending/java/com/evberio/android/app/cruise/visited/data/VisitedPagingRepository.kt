/*
 * Loads pages of visited users from VisitedDataSource on the IO scheduler and turns each user into
 * a VisitedProfile with display settings, distance text, a location icon and contact flags. The
 * contact flags come from two id lists that LiveData observers fill from construction onward.
 * Those observers are removed on the main thread once Paging invalidates the source. Page keys are
 * opaque tokens taken from the response's paging meta, and a refresh resumes from the key of the
 * most recently loaded page.
 */
package com.evberio.android.app.cruise.visited.data

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.content.model.OnlineStatus
import com.evberio.android.app.datasources.contact.ContactsDataSource
import com.evberio.android.app.profile.partnerselection.model.SearchRequest
import com.evberio.android.app.radar.model.paging.PagedResponse
import com.evberio.android.app.utils.DistanceUtils
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import v2.ViewSettingsDataSource
import v2.VisitedDataSource

class VisitedPagingRepository(
    private val visitedDataSource: VisitedDataSource,
    private val userPreferences: UserPreferences,
    private val viewSettingsDataSource: ViewSettingsDataSource,
    contactsDataSource: ContactsDataSource
) : RxPagingSource<String, VisitedProfile>() {

    /**
     * Key of the most recently loaded page. It is null until a load succeeds, and also after the
     * first page loads, since that page has no key.
     */
    private var refreshKey: String? = null
    private val contactIds = mutableListOf<String>()
    private val otherContactIds = mutableListOf<String>()

    init {
        // These lists fill asynchronously and are only appended to, until this source is
        // invalidated. Pages loaded before the first emission mark no profile as a contact or a
        // contact request.
        val contactsObserver = Observer<Collection<String>> { contactIds.addAll(it) }
        val otherContactsObserver = Observer<Collection<String>> { otherContactIds.addAll(it) }
        contactsDataSource.getContactIds().observeForever(contactsObserver)
        contactsDataSource.getOtherContactIds().observeForever(otherContactsObserver)
        registerInvalidatedCallback {
            // LiveData requires observers to be removed on the main thread, and the invalidation
            // callback may run on another thread, so the removal is posted to the main looper.
            Handler(Looper.getMainLooper()).post {
                contactsDataSource.getContactIds().removeObserver(contactsObserver)
                contactsDataSource.getOtherContactIds().removeObserver(otherContactsObserver)
            }
        }
    }

    /**
     * On the first load params.key is null, so the request carries no page token.
     */
    override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, VisitedProfile>> {
        return visitedDataSource.getVisitedProfiles(
            SearchRequest(pageToken = params.key)
        ).map { PagedResponse(it.pagingMeta, it.users, it.totalCount, it.metaValues) }
            .subscribeOn(Schedulers.io())
            .map<LoadResult<String, VisitedProfile>> { pagedResponse ->
                refreshKey = params.key
                val newUserItems = pagedResponse.users
                val visitedProfiles = mutableListOf<VisitedProfile>()
                for (newUserItem in newUserItems) {
                    visitedProfiles.add(
                        VisitedProfile(
                            name = newUserItem.name ?: "",
                            picture = newUserItem.previewPicture,
                            headline = newUserItem.headline,
                            showExtras = viewSettingsDataSource.shouldShowExtras(),
                            distance = DistanceUtils.getDistanceString(
                                userPreferences.isMetricSystem(),
                                newUserItem.location?.distance ?: 0
                            ),
                            imageVisibilityIcon = iconResource(
                                newUserItem.location?.isExact ?: false,
                                newUserItem.location?.travelLocation?.isActive
                            ),
                            lastLogin = newUserItem.lastLogin,
                            onlineStatus = newUserItem.onlineStatus ?: OnlineStatus.OFFLINE,
                            visited = newUserItem.isVisited,
                            age = newUserItem.age?.toString(),
                            isOnContacts = contactIds.contains(newUserItem.id),
                            isOnContactRequestsList = otherContactIds.contains(newUserItem.id),
                            displayStats = viewSettingsDataSource.getDisplayStats(),
                            showStats = viewSettingsDataSource.shouldShowStats(),
                            profile = newUserItem
                        )
                    )
                }
                // before and after become the previous and next keys. A null key tells Paging
                // there is nothing more to load in that direction.
                LoadResult.Page(visitedProfiles, pagedResponse.pagingMeta.before, pagedResponse.pagingMeta.after)
            }.onErrorReturn { errorResult(it) }
    }

    override fun getRefreshKey(state: PagingState<String, VisitedProfile>): String? = refreshKey

    // A known travel state picks the icon first; otherwise the location flag decides.
    private fun iconResource(visible: Boolean, highlight: Boolean?): Int? = when {
        // Example: an exact location with no travel data gives visible true and highlight null, so
        // the third branch is chosen. Any known travel state, active or inactive, takes precedence
        // over the location flag.
        highlight == false -> 2131231100
        highlight == true -> 2131231099
        visible -> 2131231093
        !visible -> 2131231094
        else -> null
    }

    /**
     * Because onErrorReturn above wraps failures in LoadResult.Error, the Single does not fail,
     * and Paging exposes the error in its load state.
     */
    private fun errorResult(throwable: Throwable): LoadResult<String, VisitedProfile> =
        LoadResult.Error(throwable)
}
