package cruise.visitors.paging

import androidx.annotation.DrawableRes
import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import app.imageformat.AppUtils
import app.imageformat.DateUtils
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.contacts.data.contacts.ContactsRepository
import com.evberio.android.app.core.data.model.DisplayStat
import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.cruise.visitors.data.VisitorsService
import com.evberio.android.app.cruise.visitors.ui.VisitorItem
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.data.model.toDom
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import settings.ViewSettingsDataSource

/**
 * Each instance keeps counters and contact ids across its loads, so the banner position counts
 * over every page loaded since the source was created.
 */
class VisitorsPagingSource(
    private val visitorsService: VisitorsService,
    private val userPreferences: AppPreferences,
    private val viewSettingsDataSource: ViewSettingsDataSource,
    private val contactsDataSource: ContactsRepository
) : RxPagingSource<String, VisitorItem>() {

    companion object {
        private const val ONLINE_ICON_RESOURCE_ID = 2131231088
        private const val NEW_USER_ICON_RESOURCE_ID = 2131231087
        private const val VISITOR_VISIBLE_ICON_RESOURCE_ID = 2131231081
        private const val VISITOR_STEALTH_ICON_RESOURCE_ID = 2131231082
    }

    /**
     * Filled by the observers registered in init and never cleared, so the contact checks see only
     * the ids delivered so far.
     */
    private val contactIds = arrayListOf<String>()
    private val secondaryContactIds = arrayListOf<String>()
    /**
     * Running count of visitors across pages. It is incremented before the section checks, so the
     * first visitor has index 1.
     */
    private var itemIndex: Int = 0
    private var headerShown: Boolean = false
    private var currentQuery: String? = null

    init {
        // Collect the contact ids of both contact lists via observeForever
        contactsDataSource.getUnlinkedContactIds().observeForever { contactIds.addAll(it) }
        contactsDataSource.getLinkedContactIds().observeForever { secondaryContactIds.addAll(it) }
    }

    @DrawableRes
    private fun getStatusIconRes(isSensor: Boolean, isActiveAfterFirstDay: Boolean?): Int? = when {
        isActiveAfterFirstDay != null && isActiveAfterFirstDay == false -> ONLINE_ICON_RESOURCE_ID
        isActiveAfterFirstDay != null && isActiveAfterFirstDay == true -> NEW_USER_ICON_RESOURCE_ID
        isSensor -> VISITOR_VISIBLE_ICON_RESOURCE_ID
        !isSensor -> VISITOR_STEALTH_ICON_RESOURCE_ID
        else -> null
    }

    private fun toErrorPage(throwable: Throwable): LoadResult<String, VisitorItem> = LoadResult.Error(throwable)

    private fun ProfileDom.buildVisitorItem(
        lastSync: Long,
        showUserHeadline: Boolean,
        showUserVipStats: Boolean,
        displayStats: List<DisplayStat>,
        metric: Boolean,
        recentContactUserIds: List<String>,
        vipContactUserIds: List<String>

    ): VisitorItem.VisitorUiItem {
        val formattedDistance = AppUtils.getDistanceString(metric, location?.distance ?: 0)
        val formattedName = name.orEmpty()
        val isSensor = location?.isSensor == true
        val isActiveAfterFirstDay = location?.travelLocation?.isActiveAfterFirstDay
        val statusIconResId = getStatusIconRes(isSensor, isActiveAfterFirstDay)
        val visitTimestamp = visitTime
        val userOnlineStatus = onlineStatus ?: OnlineStatus.OFFLINE
        val userHasBeenActiveSince24Hours = isNewUser
        val userFootprintId = footprintId?.toString()
        val isAddedAsRecentContact = recentContactUserIds.contains(id)
        val isAddedAsVipContact = vipContactUserIds.contains(id)
        // The visitor counts as new when the visit time is later than the stored last sync time in
        // epoch milliseconds.
        val isVisitorNew = DateUtils.parseToEpochMillis(visitTimestamp) > lastSync

        return VisitorItem.VisitorUiItem(
            formattedName, profilePicture, headline,
            showUserHeadline, formattedDistance, statusIconResId, visitTimestamp, userOnlineStatus, userHasBeenActiveSince24Hours, userFootprintId,
            isAddedAsRecentContact, isAddedAsVipContact, displayStats, showUserVipStats, this, isVisitorNew
        )
    }

    private fun markVisitorsSeen(isFirstPage: Boolean) {
        if (isFirstPage) { userPreferences.setAppraterLaunchFirstTimeValue(System.currentTimeMillis()) }
    }

    /**
     * An itemsLimited of 0 means no limit. For example, with 10, visitors 1 to 10 show in full,
     * the banner takes the place of visitor 11, and 12 onward become previews.
     */
    private fun isNewSection(itemsLimited: Int, itemIndex: Int) = itemsLimited != 0 && itemIndex > itemsLimited

    private fun isNewSectionAfterHeader(itemsLimited: Int, itemIndex: Int, headerShown: Boolean) = itemsLimited != 0 && itemIndex > itemsLimited && headerShown

    /**
     * Returns the key of the most recent load instead of one derived from the anchor position, so
     * a refresh reloads that page.
     */
    override fun getRefreshKey(state: PagingState<String, VisitorItem>): String? = currentQuery

    /**
     * Errors become LoadResult.Error instead of failing the Single, so Paging shows an error
     * state.
     */
    override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, VisitorItem>> {
        // The initial load has a null key, so the request carries no start id.
        val searchRequest = SearchRequest(startId = params.key).toQueryParams()

        return visitorsService
            .fetchVisitors(searchRequest)
            .map { response ->
                PagedResponse(
                    cursors = response.cursors,
                    items = response.items.map { it.toDom() },
                    itemsTotal = response.itemsTotal,
                    itemsLimited = response.itemsLimited
                )
            }
            .subscribeOn(Schedulers.io())
            .map { pagedResponse ->
                currentQuery = params.key
                val items = arrayListOf<VisitorItem>()

                // Create the list of visitor items, previews and the header to be used on the list
                pagedResponse.items.forEach {
                    itemIndex++
                    when {
                        // The banner is added only once per source instance, because headerShown
                        // is never reset.
                        isNewSection(pagedResponse.itemsLimited, itemIndex) && !headerShown -> {
                            headerShown = true
                            items.add(
                                VisitorItem.ShowMoreBannerUiItem(
                                    R.string.pr_banner_header_title,
                                    R.string.pr_banner_header_desc,
                                    0
                                )
                            )
                        }
                        isNewSectionAfterHeader(pagedResponse.itemsLimited, itemIndex, headerShown) -> {
                            items.add(VisitorItem.VisitorPreviewUiItem(profilePicture = it.profilePicture, onlineStatus = it.onlineStatus))
                        }
                        else -> {
                            items.add(
                                it.buildVisitorItem(
                                    lastSync = userPreferences.travelLastSync,
                                    showUserHeadline = viewSettingsDataSource.showHeadlineOnBigGrid,
                                    showUserVipStats = viewSettingsDataSource.showVipStatsOnBigGrid,
                                    displayStats = viewSettingsDataSource.displayStats,
                                    metric = userPreferences.isMetric,
                                    recentContactUserIds = contactIds,
                                    vipContactUserIds = secondaryContactIds
                                )
                            )
                        }
                    }
                }
                // A missing before cursor marks the first page, and only that page stores the
                // current time.
                markVisitorsSeen(isFirstPage = pagedResponse.cursors.before == null)
                // A null before or after cursor stops paging in that direction.
                LoadResult.Page(items, pagedResponse.cursors.before, pagedResponse.cursors.after)
            }
            .onErrorReturn { error -> toErrorPage(error) }
    }
}
