/*
 * Holds two composable lambdas as top-level values: one draws the badge image for the settings
 * item's animated slot, and the other builds a sample settings item from a fixed model.
 */
package app.more_menu.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.painterResource
import com.evberio.android.app.R

// Badge content shown inside the settings item's AnimatedVisibility
internal val alertIcon: @Composable AnimatedVisibilityScope.() -> Unit = {
    Image(
        painter = painterResource(R.drawable.ic_plus_badge_menu_item),
        contentDescription = "Alert icon"
    )
}

/**
 * Passes a fresh mutableStateOf(true), so the sample always shows the checked state and has no
 * click behaviour.
 */
internal val settingsItemPreviewContent: @Composable () -> Unit = {
    val model = MoreMenuSettingsItemModel(
        title = R.string.more_group_your_membership,
        icon = R.drawable.ic_beta_tester
    )

    MoreMenuSettingsItem(
        model = model,
        onClick = {},
        checked = mutableStateOf(true)
    )
}
