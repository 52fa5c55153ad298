/*
 * Pairs a picture with a Compose-observable caption, seeded once from its comment or an empty
 * string.
 */
package com.evberio.android.app.media_viewer.my_pictures

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.evberio.android.app.core.data.model.PictureDom

data class MyPictureUiItem (var picture: PictureDom, val captionState: MutableState<String> = mutableStateOf(picture.comment ?: ""))
