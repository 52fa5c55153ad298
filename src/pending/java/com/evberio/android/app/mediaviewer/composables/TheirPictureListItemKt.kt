/*
 * Defines a white report icon as a reusable composable, visible only inside this module.
 */
package com.evberio.android.app.mediaviewer.composables

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.evberio.android.app.R

/**
 * Typed as a composable lambda, so it can be passed straight into a slot that takes icon content.
 */
internal val reportPictureButtonIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_report),
        contentDescription = "Report picture button",
        tint = Color.White,
    )
}
