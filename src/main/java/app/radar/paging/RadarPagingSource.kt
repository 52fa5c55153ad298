/*
 * Loads pages of radar items for one user from ProfileDataSource, using string cursors as page
 * keys. Each load runs on the IO scheduler and converts the profiles to items through
 * RadarItemFactory. The previous and next keys come from the response cursors, and failures become
 * error results. The key of the last successful load is kept and reused as the refresh key.
 */
package app.radar.paging

import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import app.radar.adapter.RadarItemFactory
import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.profile.data.model.ProfileDom
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import profile.items.ProfileDataSource

class RadarPagingSource(
    private val profileDataSource: ProfileDataSource,
    private val factory: RadarItemFactory,
    private val userId: String
) : RxPagingSource<String, RadarItem>() {
    /**
     * Set only inside map, so a failed load leaves it unchanged; it is null before any load and
     * after a first-page load, so a refresh then starts from the first page.
     */
    private var currentPageKey: String? = null

    override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, RadarItem>> {
        return profileDataSource.fetchProfiles(userId, params.key)
            .subscribeOn(Schedulers.io())
            .map<LoadResult<String, RadarItem>> { pagedList: PagedResponse<ProfileDom> ->
                setCurrentPageKey(params.key)
                // A null key marks the first page, which is the only page that can get the
                // empty-list placeholder.
                val radarItemsList = toRadarItems(pagedList, params.key == null)
                LoadResult.Page(radarItemsList, pagedList.cursors.before, pagedList.cursors.after)
            }
            .onErrorReturn { errorPage(it) }
    }

    fun toRadarItems(page: PagedResponse<ProfileDom>, isFirstPage: Boolean): List<RadarItem> {
        val radarItemsList: ArrayList<RadarItem> =
            ArrayList()
        radarItemsList.addAll(
            factory.createRadarUserItemList(
                page.items,
                false,
                true
            )
        )
        if (radarItemsList.isEmpty() && isFirstPage) {
            radarItemsList.add(factory.createEmptyUserListItem())
        }

        return radarItemsList
    }

    override fun getRefreshKey(state: PagingState<String, RadarItem>): String? = currentPageKey

    private fun setCurrentPageKey(key: String?) {
        currentPageKey = key
    }

    private fun errorPage(throwable: Throwable): LoadResult<String, RadarItem> {
        return LoadResult.Error(throwable)
    }
}
