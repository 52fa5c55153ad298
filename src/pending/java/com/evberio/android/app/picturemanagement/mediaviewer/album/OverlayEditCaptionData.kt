package com.evberio.android.app.picturemanagement.mediaviewer.album

import androidx.compose.runtime.T0_2

/**
 * The defaults give no editing state and callbacks that do nothing.
 */
data class OverlayEditCaptionData(
    val editingCaption: T0_2<Boolean>? = null,
    val onCancelEditingCaptionClicked: () -> Unit = {},
    val onDoneEditingCaptionClicked: (String) -> Unit = {}
)
