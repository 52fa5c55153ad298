/*
 * Holds what the picture viewer shows: the message's pictures, the partner name and the message
 * direction.
 */
package app.messages.chat

import com.evberio.android.app.core.data.model.PictureDom

data class ChatScreenUiState(
    val pictures: List<PictureDom>,
    val username: String,
    val isReceivedMessage: Boolean
)
