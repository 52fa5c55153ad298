/*
 * Holds three ready-made composable lambdas for the account screen: a bottom-sheet drag handle, a
 * primary toolbar title showing the manage-account string, and a 24dp progress spinner with a 3dp
 * stroke, both in app colors.
 */
package com.evberio.android.app.moreMenu.ui.account

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.views.DsToolbarPrimaryTitle

/**
 * Helper to access composable singleton instances
 */
object ComposableSingletons {
    object AccountScreenKt {
        val lambda1 = @Composable { BottomSheetDefaults.DragHandle(color = AppColors.dragHandleColor()) }
        val lambda2 = @Composable { DsToolbarPrimaryTitle(R.string.settings_manage_account) }
        /**
         * Declared with AnimatedVisibilityScope as receiver, so it can only be invoked as content
         * inside an AnimatedVisibility block, where the spinner animates in and out with it.
         */
        val lambda3: @Composable AnimatedVisibilityScope.() -> Unit = { CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = AppColors.primaryColor(),
                strokeWidth = 3.dp,
        ) }
    }
}
