/*
 * Feeds a paged list of a user's friends, turning each fetched page into radar items. Each load
 * asks the profile data source for one page by cursor on the IO scheduler. The page's before and
 * after cursors become the page's previous and next keys. Failures are returned as error results.
 * The key of the last successful load is kept for refresh.
 */
package com.evberio.android.app.profile.friendslist.model

import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.profile.model.ProfileDataSource
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarItemFactory
import com.evberio.android.app.radar.model.paging.LoadedPage
import io.reactivex.rxjava3.schedulers.Schedulers
import mf.ObservableRequest

/**
 * A paging source that loads the friends of a user.
 * It provides pages as [RadarItem].
 */
class FriendsPagingRepository(
    private val profileDataSource: ProfileDataSource,
    private val factory: RadarItemFactory,
    private val userId: String
) : RxPagingSource<String, RadarItem>() {

    /**
     * Despite its name, this holds the key the most recent successful load was requested with. It
     * is null before any load and after a first-page load.
     */
    private var nextKey: String? = null

    override fun loadSingle(params: LoadParams<String>): ObservableRequest<LoadResult<String, RadarItem>> {
        return profileDataSource.fetchFriends(userId, params.key)
            .subscribeOn(Schedulers.io())
            .map<LoadResult<String, RadarItem>> { data -> nextKey = params.key
                LoadResult.Page(
                    data = mapPage(data, params.key == null),
                    prevKey = data.cursor.before,
                    nextKey = data.cursor.after
                )
            }.onErrorReturn { toErrorResult(it) }
    }

    fun mapPage(page: LoadedPage<ProfileDom>, firstPage: Boolean): MutableList<RadarItem> {
        return factory.createRadarItems(page.items, false).toMutableList().apply {
            // An empty first page gets the factory's empty item
            if (isEmpty() && firstPage) add(factory.createEmptyItem())
        }
    }

    private fun toErrorResult(throwable: Throwable) = LoadResult.Error<String, RadarItem>(throwable)

    /**
     * A refresh reloads from the page last loaded. A null value restarts from the first page.
     */
    override fun getRefreshKey(state: PagingState<String, RadarItem>) = nextKey
}
