package com.evberio.android.app.picturemanagement.mediaviewer.album

import androidx.compose.runtime.T0_2

/**
 * The defaults give no countdown value and a timeout callback that does nothing.
 */
data class OverlayQuickshareData(
    val timeLeftSecs: T0_2<Int>? = null,
    val onQuickshareTimeout: () -> Unit = {}
)
