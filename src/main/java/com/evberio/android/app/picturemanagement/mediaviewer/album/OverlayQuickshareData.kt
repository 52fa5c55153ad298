/*
 * Pairs an optional observable Int seconds counter with a timeout callback, defaulting to null and
 * no-op.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album

import androidx.compose.runtime.MutableState

data class OverlayQuickshareData(
    val timeLeftSecs: MutableState<Int>? = null,
    val onQuickshareTimeout: () -> Unit = {}
)
