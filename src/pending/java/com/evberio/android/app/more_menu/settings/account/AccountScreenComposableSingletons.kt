/*
 * Keeps three composable lambdas as fields of one object, so the same instances are reused instead
 * of created anew. They hold a bottom sheet drag handle, the password screen's toolbar title and a
 * small progress spinner.
 */
package com.evberio.android.app.more_menu.settings.account

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.compose.views.DsToolbarPrimaryTitle
import theme.colorMist
import theme.colorWhite

@OptIn(ExperimentalMaterial3Api::class)
internal object AccountScreenComposableSingletons {
    val lambda_1: @Composable () -> Unit = {
        BottomSheetDefaults.DragHandle(color = colorMist)
    }

    val lambda_2: @Composable () -> Unit = {
        DsToolbarPrimaryTitle(R.string.congrats_password_set_title)
    }

    /**
     * Takes AnimatedVisibilityScope as receiver, so it can only serve as the content of an
     * AnimatedVisibility block.
     */
    val lambda_3: @Composable AnimatedVisibilityScope.() -> Unit = {
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            color = colorWhite,
            strokeWidth = 3.dp
        )
    }
}
