/*
 * Keeps one reusable composable that shows the preferences toolbar title.
 */
package com.evberio.android.app.moreMenu.ui.settings.preferences

import androidx.compose.runtime.Composable
import com.evberio.android.app.R
import com.evberio.android.app.compose.views.DsToolbarPrimaryTitle

object ComposableSingletonsPreferencesScreen {
    /**
     * Built once when the object loads, so all readers share this instance.
     */
    @JvmField
    val toolbarTitleLambda: @Composable () -> Unit = {
        DsToolbarPrimaryTitle(R.string.more_preferences)
    }
}
