/*
 * Supplies one add-icon composable for the upload tile, created once and shared by callers.
 */
package com.evberio.android.app.media_viewer.my_album_pictures.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import app.radar.compose.ThemeColors
import com.evberio.android.app.R

/**
 * Holds the composable lambda of the upload tile's icon.
 */
object UploadComposables {
    /**
     * Tinted azure; the description is a literal, not a string resource.
     */
    val uploadIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.ic_add_60px), "Upload new picture button", tint = ThemeColors.colorAzure)
    }
}
