/*
 * Loads pages of profile visitors with RxJava and turns each profile into a row for the Paging
 * library, keyed by cursor strings. A visitor counter that lasts across loads is checked against
 * each response's data count. Visitors up to that count become full profile rows built from
 * preferences and view settings; past it come one header row and then rows with only picture and
 * status. Favourite and blocked ids gathered from the contacts data source at construction mark
 * the full rows. A page with no previous cursor stores the current time as the last visit time,
 * which decides which later visits count as new.
 */
package com.evberio.android.app.cruise.visitors.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.content.model.OnlineStatus
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.core.model.data.DisplayStat
import com.evberio.android.app.datasources.contact.ContactsDataSource
import com.evberio.android.app.profile.partnerselection.model.SearchRequest
import com.evberio.android.app.radar.model.paging.PagedResponse
import com.evberio.android.app.utils.DateFormatter2
import com.evberio.android.app.utils.DistanceUtils
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import v2.AccountListState
import v2.ViewSettingsDataSource

class VisitorsPagingRepository(
    private val visitorsDataSource: AccountListState,
    private val userPreferences: UserPreferences,
    private val viewSettingsDataSource: ViewSettingsDataSource,
    private val contactsDataSource: ContactsDataSource
) : RxPagingSource<String, VisitorData>() {

    /**
     * Never reset, so it counts visitors over every page this instance loads; with dataCount 20,
     * profiles 1 to 20 become full rows, the 21st triggers the header and each later one gives a
     * reduced row.
     */
    private var visitorCount = 0
    /**
     * Once true it stays true for this instance, so a new paging source is needed to show the
     * header again.
     */
    private var showHeader = false
    /**
     * These lists are passed straight into each full row, which runs contains checks on them, so
     * they hold whatever ids the observers have added by load time.
     */
    private val blockedProfileIds = mutableListOf<String>()
    private val favouritesProfileIds = mutableListOf<String>()

    /**
     * Observers are registered without a lifecycle owner and each emission appends its ids, so ids
     * from earlier emissions stay in the lists.
     */
    init {
        contactsDataSource.favouriteIds.observeForever { favouriteIds ->
            favouritesProfileIds.addAll(favouriteIds)
        }
        contactsDataSource.blockedIds.observeForever { blockedIds ->
            blockedProfileIds.addAll(blockedIds)
        }
    }

    override fun loadSingle(params: PagingSource.LoadParams<String>): Single<PagingSource.LoadResult<String, VisitorData>> {
        // The key is the cursor from the previous page's before or after value, or null on the
        // first load, and it is the only field set on the request.
        return visitorsDataSource.getVisitors(
            SearchRequest(
                cursorStr = params.key
            )
        ).map { PagedResponse(
            paging = it.paging,
            data = it.data,
            sort = it.sort,
            dataCount = it.dataCount
        )}
            .subscribeOn(Schedulers.io())
            .map<PagingSource.LoadResult<String, VisitorData>> { pagedResponse: PagedResponse<ProfileDom> ->
                val items = mutableListOf<VisitorData>()
                // A data count of zero turns off the header logic, so every profile then becomes a
                // full row.
                pagedResponse.data.forEach { profileDom ->
                    visitorCount++
                    // Profiles past a non-zero data count get one header, then only picture and status
                    if (pagedResponse.dataCount != 0 && visitorCount > pagedResponse.dataCount && !showHeader) {
                        showHeader = true // Show header only once
                        items.add(VisitorData.HeaderItem(
                            titleId = 2132018323,
                            descriptionId = 2132018322,
                            0
                        ))
                    } else if (pagedResponse.dataCount != 0 && visitorCount > pagedResponse.dataCount && showHeader) {
                        items.add(VisitorData.VisitorItem(
                            pictureUrl = profileDom.picture,
                            onlineStatus = profileDom.onlineStatus
                        ))
                    } else {
                        // Settings and preferences are read again for each profile, so a change
                        // made during a load can alter later rows.
                        items.add(
                            profileDom.toVisitorDataItem(
                                timeOfPreviousSession = userPreferences.getVisitorsLastVisitTime(),
                                showDistance = viewSettingsDataSource.isDistanceVisible(),
                                showOnlineStatus = viewSettingsDataSource.isOnlineStatusVisible(),
                                displayStats = viewSettingsDataSource.getDisplayStats(),
                                metricalUnits = userPreferences.useMetricUnits(),
                                favouritesIdList = favouritesProfileIds,
                                blockedIdList = blockedProfileIds
                            )
                        )
                    }
                }
                // A null before or after cursor becomes a null key, which tells Paging there is
                // nothing more in that direction.
                PagingSource.LoadResult.Page(
                    data = items,
                    prevKey = pagedResponse.paging.before,
                    nextKey = pagedResponse.paging.after
                ).also {
                    // This runs after the rows are built, so this page's new flags are compared
                    // with the time stored before, and only then is the time moved forward.
                    updateCurrentVisitTime(pagedResponse.paging.before == null)
                }
            }.onErrorReturn { error: Throwable ->
                toErrorPage(error)
            }
    }

    override fun getRefreshKey(state: PagingState<String, VisitorData>): String? {
        // A refresh always starts from the top, so visitors are counted again from the first page
        // and the header lands in the same place.
        return null
    }

    /**
     * The flag is true only for a page whose before cursor is null.
     */
    private fun updateCurrentVisitTime(isSafetyIndex: Boolean) {
        if (isSafetyIndex) {
            userPreferences.setVisitorsLastVisitTime(System.currentTimeMillis())
        }
    }

    /**
     * Missing values get defaults: an empty name, a distance of 0 and an OFFLINE status. A visit
     * is new when its parsed date is later than the stored session time; with 1000 stored, a visit
     * parsed as 1500 is new.
     */
    private fun ProfileDom.toVisitorDataItem(timeOfPreviousSession: Long,
                                             showDistance: Boolean,
                                             showOnlineStatus: Boolean,
                                             displayStats: List<DisplayStat>,
                                             metricalUnits: Boolean,
                                             favouritesIdList: List<String>,
                                             blockedIdList: List<String>): VisitorData.ProfileItem {
        return VisitorData.ProfileItem(
            name = name ?: "",
            pictureUrl = picture,
            pictureThumbnailUrl = pictureThumbnailUrl,
            showDistance = showDistance,
            distance = DistanceUtils.getDistanceString(metricalUnits, location?.distance ?: 0),
            statusDrawableId = getStatusDrawableId(
                location?.isOnline ?: false,
                location?.travelLocation?.isCascaded
            ),
            lastVisitDate = lastVisitDate,
            onlineStatus = onlineStatus ?: OnlineStatus.OFFLINE,
            showFavouriteStar = showFavouriteStar,
            viewAge = viewAge?.toString(),
            isFavourite = (favouritesIdList.contains(id)),
            isProfileBlocked = (blockedIdList.contains(id)),
            displayStats = displayStats,
            showOnlineStatus = showOnlineStatus,
            profile = this,
            isNew = DateFormatter2.parseTimestamp(lastVisitDate) > timeOfPreviousSession
        )
    }

    // Travel state decides the icon when known, otherwise the online flag does
    private fun getStatusDrawableId(isOnline: Boolean, isCascaded: Boolean?): Int? {
        // For example, a null travel flag and a true online flag give the third id.
        return if (isCascaded == true) {
            2131231099
        } else if (isCascaded == false) {
            2131231100
        } else if (isOnline) {
            2131231093
        } else {
            2131231094
        }
    }

    /**
     * A failure becomes an error result in the stream, so Paging receives an error state instead
     * of the Single failing.
     */
    private fun toErrorPage(it: Throwable): PagingSource.LoadResult<String, VisitorData> =
        PagingSource.LoadResult.Error(it)
}
