/*
 * Models the outcomes of a quick-share request as a closed set of cases, where four carry data:
 * the limit, the error, a snackbar flag or the granted descriptor.
 */
package com.evberio.android.app.media_viewer.picture_management.data.model

sealed class QuickShareState {
    object QuickShareShortPress : QuickShareState()
    class QuickShareLimitExceeded(val quickShareLimit: Int) : QuickShareState()
    object QuickShareAlbumEmpty : QuickShareState()
    class QuickShareErrorUnknown(val throwable: Throwable) : QuickShareState()
    class QuickShareAlreadyGranted(val showErrorSnackbar: Boolean) : QuickShareState()
    class QuickShareGranted(val descriptor: QuickSharingAccessDescriptor) : QuickShareState()
}
