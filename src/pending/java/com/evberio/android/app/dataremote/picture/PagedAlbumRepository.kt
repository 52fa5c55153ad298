/*
 * Paging source for one user's albums, fetched through ProfileDataSource on the io scheduler, with
 * the same cursor and refresh-key handling as the album picture source. Each album response is
 * converted with toPRAlbum and then turned into either a quick-share UI item or a plain item.
 * Either kind carries at most three preview pictures when the album may be shown. Exceptions
 * thrown while mapping end up as LoadResult.Error, just like load failures.
 */
package com.evberio.android.app.dataremote.picture

import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import profile.ProfileDataSource
import com.evberio.android.app.content.model.QuickSharingAccessDescriptor
import com.evberio.android.app.content.model.expirationMillis
import com.evberio.android.app.dataremote.picture.albums.model.AlbumPaginatedResponse
import com.evberio.android.app.dataremote.picture.albums.model.toPRAlbum
import com.evberio.android.app.radar.model.paging.PagedResponse
import quickshare.QuickshareAlbumItems
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.math.min

class PagedAlbumRepository(private val profileDataSource: ProfileDataSource, private val userId: String) :
    RxPagingSource<String, QuickshareAlbumItems>() {

    companion object {
        const val MAX_POSSIBLE_PAGE_SIZE = 30
    }

    /**
     * Key of the last successful load, written inside map and returned by getRefreshKey.
     */
    private var refreshKey: String? = null

    override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, QuickshareAlbumItems>> =
        profileDataSource.getAlbums(userId, params.key)
            .subscribeOn(Schedulers.io())
            .map { loadedItems ->
                setRefreshKey(params.key)
                // The server cursors before and after serve as prevKey and nextKey, and a null
                // cursor stops paging in that direction.
                LoadResult.Page(
                    loadedItems.toAlbumItems(),
                    loadedItems.cursors.before,
                    loadedItems.cursors.after
                )
            }
            .onErrorReturn {
                toErrorResult(it)
            }

    /**
     * A refresh restarts from the key of the last loaded page, and state is not consulted.
     */
    override fun getRefreshKey(state: PagingState<String, QuickshareAlbumItems>): String? = refreshKey

    private fun setRefreshKey(key: String?) {
        refreshKey = key
    }

    private fun toErrorResult(e: Throwable): LoadResult<String, QuickshareAlbumItems> {
        return LoadResult.Error(e)
    }

    /**
     * Works in two passes: toPRAlbum first, then the split on isQuickShared.
     */
    private fun PagedResponse<AlbumPaginatedResponse>.toAlbumItems(): List<QuickshareAlbumItems> {
        return items.map {
            it.toPRAlbum()
        }.map { item ->
            if (item.isQuickShared) {
                // Quick-shared albums also carry the access status, token and expiry from the
                // descriptor, and each of these is null when the descriptor is null.
                QuickshareAlbumItems.QuickshareAlbumUiItem(
                    item.id,
                    item.pictureCount,
                    item.name,
                    if (item.isAccessible && item.quickSharingAccessDescriptor?.accessStatus == QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS.GRANTED) {
                        // Previews appear only when the album is accessible and access is GRANTED.
                        // The first min(3, size) pictures are taken, so 5 pictures give indices 0
                        // to 2 and 2 pictures give both. A null pictures list throws here, and
                        // onErrorReturn turns that into an error result for the whole page.
                        item.pictures!!.subList(
                            0,
                            min(3, item.pictures!!.size)
                        )
                    } else emptyList(),
                    item.quickSharingAccessDescriptor?.accessStatus,
                    item.quickSharingAccessDescriptor?.accessToken,
                    item.quickSharingAccessDescriptor?.expirationMillis()
                )
            } else {
                // Plain albums need only isAccessible for previews, with the same three-picture
                // cap, and an inaccessible album gets an empty list.
                QuickshareAlbumItems.QuickshareAlbumPlainItem(
                    item.id,
                    item.pictureCount,
                    item.name,
                    if (item.isAccessible) {
                        item.pictures!!.subList(
                            0,
                            min(3, item.pictures!!.size)
                        )
                    } else emptyList()
                )
            }
        }
    }
}
