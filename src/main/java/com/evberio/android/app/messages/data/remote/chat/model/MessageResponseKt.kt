/*
 * Maps chat messages between wire and domain models: a response becomes a MessageDom seen from the
 * current user, spam is left out of lists, the newest and the received ones can be picked out, and
 * a MessageDom turns back into a send request with its attachments.
 */
package com.evberio.android.app.messages.data.remote.chat.model

import app.imageformat.DateFormatter
import com.evberio.android.app.messages.data.model.CommandAttachmentParamsRequest
import com.evberio.android.app.messages.data.model.ImageAttachmentParamsRequest
import com.evberio.android.app.messages.data.model.LocationAttachmentParamsRequest
import com.evberio.android.app.messages.data.model.MessageAttachmentDom
import com.evberio.android.app.messages.data.model.MessageAttachmentRequest
import com.evberio.android.app.messages.data.model.MessageDom
import com.evberio.android.app.profile.data.model.toDom

fun MessageResponse.toMessageDom(currentUserId: String): MessageDom {
    // A message is received when it is addressed to the current user, and sent otherwise; this
    // also picks the partner, the sender for a received message and the recipient for a sent one.
    val received = currentUserId == to.id
    val chatPartner = (if (received) from else to).toDom()
    // Attachments that have no domain form are dropped, and an empty result becomes null, not an
    // empty list.
    val attachments: List<MessageAttachmentDom>? = attachments
        ?.mapNotNull { it.toDom() }
        ?.takeIf { it.isNotEmpty() }
    return MessageDom(
        id = id,
        chatPartner = chatPartner,
        text = text,
        date = date,
        transmissionStatus = if (received) MessageDom.TransmissionStatus.RECEIVED else MessageDom.TransmissionStatus.SENT,
        saved = locked,
        unread = unread,
        attachments = attachments
    )
}

/**
 * Spam is filtered out before mapping, so the result can be shorter than the input.
 */
fun List<MessageResponse>.toMessageDomList(currentUserId: String): List<MessageDom> {
    return filter { !it.spam }
        .map { messageResponse -> messageResponse.toMessageDom(currentUserId) }
}

/**
 * The message with the newest date, or null for an empty list. On equal dates, the first wins.
 */
fun List<MessageResponse>.findLatestResponse(): MessageResponse? =
    maxWithOrNull { first, second -> DateFormatter.compareDates(first.date, second.date) }

/**
 * Ids of the messages filed in the RECEIVED folder.
 */
fun List<MessageResponse>.getReceivedMessageIds(): List<String> =
    mapNotNull { if (it.folder == "RECEIVED") it.id else null }

/**
 * Attachments without a request form are dropped; with no attachments the request carries an empty
 * list.
 */
fun MessageDom.toSendMessageRequest(): SendMessageRequest =
    SendMessageRequest(
        to = chatPartner.id,
        text = text,
        attachments = attachments?.mapNotNull { it.toAttachmentRequest() } ?: emptyList()
    )

/**
 * Only image, location and command attachments have a request form, and any other kind maps to
 * null. A command without an index is sent with index 0.
 */
fun MessageAttachmentDom.toAttachmentRequest(): MessageAttachmentRequest? = when (this) {
    is MessageAttachmentDom.Image -> MessageAttachmentRequest.ImageAttachmentRequest(
        null,
        ImageAttachmentParamsRequest(
            id = picture.id,
            urlToken = picture.urlToken,
            authToken = picture.token,
            width = picture.width,
            height = picture.height,
            rating = picture.rating,
            comment = picture.comment,
            uploadedAt = picture.uploadDate
        )
    )
    is MessageAttachmentDom.Location -> MessageAttachmentRequest.LocationAttachmentRequest(
        null,
        LocationAttachmentParamsRequest(lat, lon, isSensor, name, null, null, null)
    )
    is MessageAttachmentDom.Command -> MessageAttachmentRequest.CommandAttachmentRequest(
        null,
        index ?: 0,
        CommandAttachmentParamsRequest(action, url, text, format, albumId)
    )
    else -> null
}
