/*
 * Bundles caption-editing state with cancel and done callbacks; every field defaults to null or
 * no-op.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album

import androidx.compose.runtime.MutableState

data class OverlayEditCaptionData(
    val editingCaption: MutableState<Boolean>? = null,
    val onCancelEditingCaptionClicked: () -> Unit = {},
    val onDoneEditingCaptionClicked: (String) -> Unit = {}
)
