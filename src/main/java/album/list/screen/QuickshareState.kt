/*
 * Result of a quick-share access request: granted with an optional status, or refused with the
 * limit that was exceeded.
 */
package album.list.screen

import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor

sealed class QuickshareState {
    data class QuickshareGranted(val status: QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS?) : QuickshareState()
    data class QuickshareLimitExceeded(val quickshareLimit: Int) : QuickshareState()
}
