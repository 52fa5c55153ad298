/*
 * Turns video call records into chat messages so that missed calls appear in a conversation. The
 * JvmName sets the Java class name for this file's top-level function.
 */
@file:JvmName("VideoCallResponseKt")

package com.evberio.android.app.messenger.data

import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.data.message.model.MessageAttachmentDom
import com.evberio.android.app.data.message.model.MessageDom

fun List<VideoCallResponse>.toMessages(currentUserId: String): List<MessageDom> {
    return mapNotNull {
        if (it.isMissed) {
            // If the current user placed the call, the message shows the receiver, is marked sent
            // and hides the avatar. Otherwise it shows the sender and is marked received.
            val isEcho = it.senderId == currentUserId
            MessageDom(
                id = it.id,
                profile = ProfileDom.fromId(if (isEcho) it.receiverId else it.senderId),
                text = "",
                receivedAt = it.callDate,
                transmissionStatus = if (isEcho) MessageDom.TransmissionStatus.SENT else MessageDom.TransmissionStatus.RECEIVED,
                isRead = false,
                showAvatar = !isEcho,
                attachments = listOf(MessageAttachmentDom.MissedCall())
            )
        } else {
            // mapNotNull drops records that are not missed calls, so the result can be shorter
            // than the input.
            null
        }
    }
}
