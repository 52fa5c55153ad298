/*
 * Holds one shared composable lambda that draws the album list toolbar title from a string
 * resource.
 */
package com.evberio.android.app.mediaviewer.albumlist

import androidx.compose.runtime.Composable
import com.evberio.android.app.R
import com.evberio.android.app.compose.views.DsToolbarPrimaryTitle

object ComposableSingletonsAlbumListScreenKt {
    // Title shown in the album list toolbar
    val toolbarTitle: @Composable () -> Unit = { DsToolbarPrimaryTitle(R.string.settings_view_albums_title) }
}
