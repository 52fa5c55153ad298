package app.util.extensions

import android.content.Context
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.media_viewer.picture_management.data.model.AlbumUpdateRequest

fun PRAlbum.getDisplayName(context: Context?): String = context?.run {
    when {
        // The PROFILE and UNSORTED ids are checked before the access policy, so they keep their
        // fixed labels even when shared. A null context or null name gives "".
        id == "PROFILE" -> getString(R.string.albums_profile)
        id == "UNSORTED" -> getString(R.string.albums_all_pictures)
        accessPolicy == AccessPolicy.SHARED -> getString(R.string.shared_folder_hidden_by_block)
        else -> name
    } ?: ""
} ?: ""

private fun PRAlbum.filterOutPrivatePictures(): List<PictureDom> =
    items?.filterNotNull()?.filter { !it.isRejectedOrBlacklisted() } ?: emptyList()

private fun PRAlbum.filterOutPrivateAndRemoved(): List<PictureDom> =
    items?.filterNotNull()?.filter { !it.isRejectedOrBlacklisted() && !it.isUnprocessedOrQueued() } ?: emptyList()

fun PRAlbum.withoutPrivatePictures(): PRAlbum {
    // Null accessPolicy and previewPicture make withChangesFrom keep this album's own values. The
    // filtered items always replace the old ones, so null items become an empty list.
    return this.withChangesFrom(
        PRAlbum(
            id = id,
            accessPolicy = null,
            previewPicture = null,
            items = filterOutPrivatePictures(),
            hasItems = hasItems
        )
    )
}

fun PRAlbum.withoutPrivateAndRemoved(): PRAlbum {
    return this.withChangesFrom(
        PRAlbum(
            id = id,
            accessPolicy = null,
            previewPicture = null,
            items = filterOutPrivateAndRemoved(),
            hasItems = hasItems
        )
    )
}

fun PRAlbum.toUpdateRequest(): AlbumUpdateRequest {
    return AlbumUpdateRequest(
        id = id,
        name = name,
        description = description,
        access_policy = accessPolicy?.name,
        preview_pic = previewPicture?.id.takeUnless { it == "EMPTY" },
        item_ids = items?.mapNotNull { it?.id }?.toTypedArray()
    )
}

/**
 * Returns an album with the values of [newFolder], falling back to this album's value wherever
 * [newFolder] has none. A blank id or an "EMPTY" preview picture counts as unset; hasItems is
 * always taken from [newFolder].
 */
fun PRAlbum.withChangesFrom(newFolder: PRAlbum): PRAlbum {
    return PRAlbum(
        newFolder.id.takeUnless { it.isBlank() } ?: id,
        newFolder.ownerId ?: ownerId,
        newFolder.accessPolicy ?: accessPolicy,
        newFolder.name ?: name,
        newFolder.description ?: description,
        newFolder.lastModified ?: lastModified,
        newFolder.previewPicture.takeUnless { it?.id == "EMPTY" } ?: previewPicture,
        newFolder.items ?: items,
        newFolder.hasItems,
        newFolder.restriction ?: restriction,
        newFolder.accessExpiration ?: accessExpiration,
        newFolder.sharingAccess ?: sharingAccess
    )
}

/**
 * Returns this PRAlbum with [cover] as its preview picture. The previous preview picture and
 * queued or illegal pictures are left out of the items.
 */
fun PRAlbum.withCover(cover: PictureDom?): PRAlbum {
    return this.withChangesFrom(
        PRAlbum(
            id = id,
            accessPolicy = null,
            previewPicture = cover,
            items = items?.filterNotNull()?.filter {
                // Compared by urlToken. If this album has no preview picture, items with a null
                // urlToken are dropped too.
                it.urlToken != previewPicture?.urlToken && !it.isQueuedOrIllegal()
            } ?: emptyList(),
            hasItems = hasItems
        )
    )
}

/**
 * Returns a copy of [PRAlbum] where all images marked as illegal, or in the queue is removed.
 */
fun PRAlbum.withoutRestrictedPictures(): PRAlbum {
    return this.withChangesFrom(
        PRAlbum(
            id = id,
            accessPolicy = null,
            previewPicture = previewPicture,
            items = items?.filterNotNull()?.filter { !it.isQueuedOrIllegal() } ?: emptyList(),
            hasItems = hasItems
        )
    )
}

/**
 * Used by the older single-picture screen (pictures/DisplaySinglePictureActivity): whether the
 * album's pictures are withheld from the viewer (it names a restriction: too hot, non-Plus, not
 * shared).
 */
fun PRAlbum.isLocked(): Boolean = restriction != null

/**
 * Used there too: the album of the pictures the user liked holds other users' pictures, so its
 * owner may not change them (the screen treats the "likes" album apart too).
 */
fun PRAlbum.isReadOnly(): Boolean = id == "likes"

/**
 * Used there too: likes are shown for the pictures of public albums only, as the built own-picture
 * list shows them.
 */
fun PRAlbum.areLikesHidden(): Boolean = accessPolicy != AccessPolicy.PUBLIC

/**
 * Used there too: the page of the quick-share limits follows the album's pictures.
 */
fun PRAlbum.getQuickShareLimitsPosition(): Int = itemCount
