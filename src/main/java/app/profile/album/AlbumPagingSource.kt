/*
 * Loads a user's albums page by page from ProfileDataSource for the Paging library, keyed by
 * string cursors. Each load runs the fetch on the IO scheduler and turns the response into list
 * items. The response's before and after cursors become the neighbouring page keys. Failures come
 * back as error results, not as stream errors. The key of the last successful load is kept and
 * reused when the list refreshes.
 */
package app.profile.album

import album.list.screen.AlbumListItem
import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor
import com.evberio.android.app.media_viewer.picture_management.data.model.computeExpirationMillis
import com.evberio.android.app.profile.data.model.AlbumPaginatedResponse
import com.evberio.android.app.profile.data.model.toPRAlbum
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import profile.items.ProfileDataSource

/**
 * Each instance serves one userId, and its String key is the cursor handed unchanged to
 * fetchAlbums.
 */
class AlbumPagingSource(
    private val profileDataSource: ProfileDataSource,
    private val userId: String
) :
    RxPagingSource<String, AlbumListItem>() {

    /**
     * Holds null until a page has loaded; written by loadSingle and read by getRefreshKey.
     */
    private var currentKey: String? = null
    override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, AlbumListItem>> {
        return profileDataSource.fetchAlbums(userId, params.key)
            .subscribeOn(Schedulers.io())
            .map<LoadResult<String, AlbumListItem>> {
                // Set inside map, so it changes only when a response arrives and converts; a
                // failed load keeps the previous key.
                currentKey = params.key
                // A null before or after cursor tells Paging there are no more pages in that
                // direction.
                LoadResult.Page(
                    data = toAlbumItems(it),
                    prevKey = it.cursors.before,
                    nextKey = it.cursors.after
                )
            }.onErrorReturn { errorPage(it) }
    }

    /**
     * Ignores the anchor position in state, so a refresh reloads from the key of the last page
     * fetched, not from the page in view.
     */
    override fun getRefreshKey(state: PagingState<String, AlbumListItem>): String? {
        return currentKey
    }

    private fun toAlbumItems(response: PagedResponse<AlbumPaginatedResponse>): List<AlbumListItem> {
        return response.items.map { it.toPRAlbum() }.map { album ->
            if (album.isShared) {
                // Shared albums get previews only when sharing access is GRANTED; any other or
                // missing status gives an empty preview even if the album has items, while status,
                // access date and expiry still pass through.
                AlbumListItem.QuickshareAlbumUiItem(
                    albumName = album.name,
                    totalItems = album.itemCount,
                    albumId = album.id,
                    previewPictures = if (album.hasItems &&
                        album.sharingAccess?.status == QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS.GRANTED
                    ) album.items!!.subList(
                        0,
                        Math.min(
                            DEFAULT_CAPACITY,
                            album.items.size
                        )
                    ) else listOf(),
                    sharingAccessStatus = album.sharingAccess?.status,
                    dateAccessed = album.sharingAccess?.date_accessed,
                    timeLeftInMillis = album.sharingAccess?.computeExpirationMillis()
                )
            } else {
                // Non-shared albums preview their first items whenever hasItems is true: with 5
                // items the preview is items 0 to 2, with 2 items it is both.
                AlbumListItem.AlbumUiItem(
                    albumName = album.name,
                    totalItems = album.itemCount,
                    albumId = album.id,
                    previewPictures = if (album.hasItems) album.items!!.subList(
                        0,
                        Math.min(
                            DEFAULT_CAPACITY,
                            album.items.size
                        )
                    ) else listOf()
                )
            }
        }
    }

    /**
     * Paired with onErrorReturn, so the Single succeeds with an Error result that Paging shows as
     * a failed load.
     */
    private fun errorPage(e: Throwable): LoadResult<String, AlbumListItem> {
        return LoadResult.Error<String, AlbumListItem>(e)
    }

    companion object {
        // Number of pictures shown as album preview
        private const val DEFAULT_CAPACITY = 3
    }
}
