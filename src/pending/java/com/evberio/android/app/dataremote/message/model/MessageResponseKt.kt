/*
 * Maps server message lists into domain messages relative to the current user. Spam messages are
 * filtered out of the domain list, and their ids are collected separately. For each message,
 * comparing `to.id` with the current user picks both the chat partner and the transmission status.
 * Attachments pass through the per-kind attachment mappers, and any that cannot be converted are
 * dropped.
 */
package com.evberio.android.app.dataremote.message.model

import com.evberio.android.app.data.message.model.MessageAttachmentDom
import com.evberio.android.app.data.message.model.MessageDom
import com.evberio.android.app.dataremote.profile.toProfileDom
import com.evberio.android.app.utils.DateUtils

fun MessageResponse.toMessageDom(currentUserId: String): MessageDom {
    val chatPartner = (if (currentUserId == to.id) from else to).toProfileDom()
    val transmissionStatus = resolveTransmissionStatus(currentUserId = currentUserId, toId = to.id)
    // Unconvertible attachments are dropped, and an empty result becomes null. As a result,
    // `MessageDom` sees null both when no attachments were sent and when none could be converted.
    val attachments: List<MessageAttachmentDom>? = attachments
        ?.mapNotNull { it.toAttachmentDom() }
        ?.takeIf { it.isNotEmpty() }
    return MessageDom(
        id = id,
        chatPartner = chatPartner,
        text = text,
        date = date,
        transmissionStatus = transmissionStatus,
        isLocked = locked,
        isUnread = unread,
        attachments = attachments
    )
}

/**
 * Spam messages never reach the domain list. Use `getSpamMessageIds` to obtain their ids.
 */
fun List<MessageResponse>.toMessageDomList(currentUserId: String): List<MessageDom> {
    return filter { !it.spam }
        .map { messageResponse -> messageResponse.toMessageDom(currentUserId) }
}

/**
 * `maxWithOrNull` keeps the first of equally dated messages. It returns null only for an empty
 * list, where `last()` then throws NoSuchElementException, so callers must pass a non-empty list.
 */
fun List<MessageResponse>.findLatestMessage(): MessageResponse {
    return maxWithOrNull(::compareMessageDates) ?: last()
}

private fun compareMessageDates(
    messageResponse1: MessageResponse,
    messageResponse2: MessageResponse
): Int {
    return DateUtils.compare(dateString1 = messageResponse1.date, dateString2 = messageResponse2.date)
}

fun List<MessageResponse>.getSpamMessageIds(): List<String> {
    return mapNotNull {
        if (it.spam) it.id else null
    }
}

/**
 * For example, with currentUserId "u1" and toId "u1" the result is RECEIVED, while toId "u2" gives
 * SENT.
 */
private fun resolveTransmissionStatus(currentUserId: String, toId: String) =
    if (currentUserId == toId) MessageDom.TransmissionStatus.RECEIVED else MessageDom.TransmissionStatus.SENT
