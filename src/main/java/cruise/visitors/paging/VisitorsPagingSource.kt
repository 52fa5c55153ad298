/*
 * Loads visitors from the service page by page using cursors and turns each profile into a list
 * item. When the server caps the list, visitors past the cap become one banner followed by preview
 * items. While a source is alive, it collects contact ids from two LiveData lists to flag recent
 * and VIP contacts, and it removes those observers once it is invalidated. The fields itemIndex
 * and headerShown carry over between loads of one source, so the cap counts visitors across every
 * page loaded so far and the banner appears at most once. Loading the first page also stamps the
 * sync time that decides whether a visitor counts as new.
 */
package cruise.visitors.paging

import android.os.Handler
import android.os.Looper
import androidx.annotation.DrawableRes
import androidx.lifecycle.Observer
import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import androidx.core.util.Pair
import app.imageformat.AppUtils2
import app.imageformat.DateUtils2
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.contacts.data.contacts.ContactsDataSource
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

class VisitorsPagingSource(
    private val visitorsService: VisitorsService,
    private val userPreferences: AppPreferences,
    private val viewSettingsDataSource: ViewSettingsDataSource,
    private val contactsDataSource: ContactsDataSource
) : RxPagingSource<String, VisitorItem>() {

    /**
     * Filled by the unlinked-contacts observer; ids are only appended, so items built later see
     * every id delivered so far, duplicates included.
     */
    private val contactIds = arrayListOf<String>()
    /**
     * Filled the same way from the linked-contacts list and used for the VIP flag.
     */
    private val secondaryContactIds = arrayListOf<String>()
    /**
     * Running, one-based count of visitors over all pages this source has loaded; a new source
     * starts again at 0.
     */
    private var itemIndex: Int = 0
    /**
     * Set once the banner has been added, so at most one banner is emitted per source.
     */
    private var headerShown: Boolean = false

    init {
        // Collect the contact ids of both contact lists via observeForever, until this source is
        // invalidated
        val unlinkedObserver = Observer<List<String>> { contactIds.addAll(it) }
        val linkedObserver = Observer<List<String>> { secondaryContactIds.addAll(it) }
        contactsDataSource.unlinkedContactIds.observeForever(unlinkedObserver)
        contactsDataSource.linkedContactIds.observeForever(linkedObserver)
        registerInvalidatedCallback {
            // LiveData only accepts removeObserver on the main thread, and invalidation can be
            // signalled from another thread, so the removal is posted to the main looper.
            Handler(Looper.getMainLooper()).post {
                contactsDataSource.unlinkedContactIds.removeObserver(unlinkedObserver)
                contactsDataSource.linkedContactIds.removeObserver(linkedObserver)
            }
        }
    }

    /**
     * Travel status takes priority over sensor: false gives the search marker and true the
     * registered marker. With no travel status, a sensor location gives the near marker and any
     * other location the far marker.
     */
    @DrawableRes
    private fun getStatusIconRes(isSensor: Boolean, isActiveAfterFirstDay: Boolean?): Int? = when {
        isActiveAfterFirstDay != null && isActiveAfterFirstDay == false -> R.drawable.ic_location_marker_city_search
        isActiveAfterFirstDay != null && isActiveAfterFirstDay == true -> R.drawable.ic_location_marker_city_registered
        isSensor -> R.drawable.ic_location_marker_near
        !isSensor -> R.drawable.ic_location_marker_far
        else -> null
    }

    /**
     * Turns a failed request into an error page, so the pager shows an error state and the Single
     * itself does not fail.
     */
    private fun toErrorPage(throwable: Throwable): LoadResult<String, VisitorItem> = LoadResult.Error(throwable)

    /**
     * Missing distance counts as 0, a missing name as empty text and a missing online status as
     * offline. A visitor is new when the parsed visit time is later than lastSync; for example,
     * lastSync 1000 and a visit parsed to 1500 gives true.
     */
    private fun ProfileDom.buildVisitorItem(
        lastSync: Long,
        showUserHeadline: Boolean,
        showUserVipStats: Boolean,
        displayStats: List<DisplayStat>,
        metric: Boolean,
        recentContactUserIds: List<String>,
        vipContactUserIds: List<String>

    ): VisitorItem.VisitorUiItem {
        val distanceParts = AppUtils2.formatDistanceParts(metric, location?.distance ?: 0)
        val formattedDistance = Pair(distanceParts.first, distanceParts.second)
        val formattedName = name.orEmpty()
        val isSensor = location?.sensor == true
        val isActiveAfterFirstDay = location?.travelLocation?.isActiveAfterFirstDay()
        val statusIconResId = getStatusIconRes(isSensor, isActiveAfterFirstDay)
        val visitTimestamp = dateVisited
        val userOnlineStatus = onlineStatus ?: OnlineStatus.OFFLINE
        val userHasBeenActiveSince24Hours = isNew
        val userFootprintId = footprint?.toString()
        // Both checks scan the id lists collected by the observers.
        val isAddedAsRecentContact = recentContactUserIds.contains(id)
        val isAddedAsVipContact = vipContactUserIds.contains(id)
        val isVisitorNew = DateUtils2.parseToEpochMillis(visitTimestamp) > lastSync

        return VisitorItem.VisitorUiItem(
            formattedName, previewPicture, headline,
            showUserHeadline, formattedDistance, statusIconResId, visitTimestamp, userOnlineStatus, userHasBeenActiveSince24Hours, userFootprintId,
            isAddedAsRecentContact, isAddedAsVipContact, displayStats, showUserVipStats, this, isVisitorNew
        )
    }

    /**
     * Runs after the page's items are built, so the first page compares visits against the
     * previous stamp, while any pages loaded afterwards compare against this newer one.
     */
    private fun markVisitorsSeen(isFirstPage: Boolean) {
        if (isFirstPage) { userPreferences.travelLastSync = System.currentTimeMillis() }
    }

    /**
     * An itemsLimited of 0 means there is no cap. With itemsLimited 20, visitors 1 to 20 get full
     * rows and the 21st is the first one past the cap.
     */
    private fun isNewSection(itemsLimited: Int, itemIndex: Int) = itemsLimited != 0 && itemIndex > itemsLimited

    /**
     * The banner case is checked first, so the visitor that crosses the cap is replaced by the
     * banner and gets no row of its own.
     */
    private fun isNewSectionAfterHeader(itemsLimited: Int, itemIndex: Int, headerShown: Boolean) = itemsLimited != 0 && itemIndex > itemsLimited && headerShown

    /**
     * A refresh always starts from the top, so visitors are counted again from the first page and
     * the banner lands in the same place.
     */
    override fun getRefreshKey(state: PagingState<String, VisitorItem>): String? = null

    override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, VisitorItem>> {
        // The paging key, null on the first load, is passed on as the cursor.
        val searchRequest = SearchRequest(cursor = params.key).toQueryParams()

        return visitorsService
            .getVisitors(searchRequest, "items.*.profile")
            .map { response ->
                PagedResponse(
                    cursors = response.cursors,
                    items = response.items.map { it.toDom() },
                    itemsTotal = response.itemsTotal,
                    itemsLimited = response.itemsLimited
                )
            }
            .subscribeOn(Schedulers.io())
            .map<LoadResult<String, VisitorItem>> { pagedResponse ->
                val items = arrayListOf<VisitorItem>()

                // Create the list of visitor items, previews and the header to be used on the list
                pagedResponse.items.forEach {
                    // Incremented before the checks, so the first visitor is index 1. With
                    // itemsLimited 3, indexes 1 to 3 are full rows, index 4 becomes the banner and
                    // index 5 onwards become previews.
                    itemIndex++
                    when {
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
                            // A preview keeps only the picture and the online status of the
                            // profile.
                            items.add(VisitorItem.VisitorPreviewUiItem(previewProfilePicture = it.previewPicture, onlineStatus = it.onlineStatus))
                        }
                        else -> {
                            // Preferences and view settings are read again for each visitor, so a
                            // change made during a load shows up on later rows.
                            items.add(
                                it.buildVisitorItem(
                                    lastSync = userPreferences.travelLastSync,
                                    // pref_big_grid_show_headline (the preferences name it isPremiumEnabled)
                                    showUserHeadline = userPreferences.isPremiumEnabled(false),
                                    // pref_big_grid_show_vip_stats
                                    showUserVipStats = viewSettingsDataSource.isStatsHidden,
                                    displayStats = viewSettingsDataSource.displayStats,
                                    metric = userPreferences.isSi,
                                    recentContactUserIds = contactIds,
                                    vipContactUserIds = secondaryContactIds
                                )
                            )
                        }
                    }
                }
                // A page that has no before cursor is taken to be the first page.
                markVisitorsSeen(isFirstPage = pagedResponse.cursors.before == null)
                // The before and after cursors become the previous and next keys; a null key stops
                // paging in that direction.
                LoadResult.Page(items, pagedResponse.cursors.before, pagedResponse.cursors.after)
            }
            .onErrorReturn { error -> toErrorPage(error) }
    }
}
