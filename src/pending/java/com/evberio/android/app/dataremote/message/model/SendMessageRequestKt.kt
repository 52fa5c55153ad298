/*
 * Builds the outgoing send request from a domain message. It uses the chat partner's id as
 * recipient and converts each attachment through `toAttachmentRequest`. Image, location and
 * command attachments each have a private builder that copies domain fields into the matching
 * params object. Unsupported attachment types become null and are left out of the request.
 * `clientMessageId` is never set here, so it keeps its null default.
 */
package com.evberio.android.app.dataremote.message.model

import com.evberio.android.app.data.message.model.CommandAttachmentParamsRequest
import com.evberio.android.app.data.message.model.ImageAttachmentParamsRequest
import com.evberio.android.app.data.message.model.LocationAttachmentParamsRequest
import com.evberio.android.app.data.message.model.MessageAttachmentDom
import com.evberio.android.app.data.message.model.MessageAttachmentRequest
import com.evberio.android.app.data.message.model.MessageDom

/**
 * A null attachment list is sent as an empty list, because the request's `attachments` field is
 * non-nullable.
 */
fun MessageDom.toSendMessageRequest(): SendMessageRequest {
    return SendMessageRequest(
        to = chatPartner.id,
        text = text,
        attachments = attachments
            ?.mapNotNull { it.toAttachmentRequest() } ?: emptyList()
    )
}

/**
 * Any subtype other than the three listed falls to `else` and returns null. The `mapNotNull` in
 * `toSendMessageRequest` then silently removes it.
 */
fun MessageAttachmentDom.toAttachmentRequest(): MessageAttachmentRequest? {
    return when (this) {
        is MessageAttachmentDom.Image -> toImageRequest(this)
        is MessageAttachmentDom.Location -> toLocationRequest(this)
        is MessageAttachmentDom.Command -> toCommandRequest(this)
        else -> null
    }
}

/**
 * The picture's fields are copied one-to-one into the image params. The positional nulls fill the
 * request's remaining constructor parameters.
 */
private fun toImageRequest(image: MessageAttachmentDom.Image) =
    MessageAttachmentRequest.ImageAttachmentRequest(
        null,
        params = ImageAttachmentParamsRequest(
            id = image.picture.id,
            url = image.picture.url,
            title = image.picture.title,
            width = image.picture.width,
            height = image.picture.height,
            description = image.picture.description,
            rating = image.picture.rating,
            null
        )
    )

/**
 * Domain `lon` and `isSensor` are passed by name. The three trailing nulls fill the remaining
 * positional parameters.
 */
private fun toLocationRequest(location: MessageAttachmentDom.Location) =
    MessageAttachmentRequest.LocationAttachmentRequest(
        null,
        params = LocationAttachmentParamsRequest(
            lat = location.lat,
            lon = location.lon,
            isSensor = location.isSensor,
            name = location.name,
            null,
            null,
            null
        )
    )

/**
 * A null domain index is sent as 0, while all other command fields are passed through unchanged.
 */
private fun toCommandRequest(command: MessageAttachmentDom.Command) =
    MessageAttachmentRequest.CommandAttachmentRequest(
        null,
        index = command.index ?: 0,
        params = CommandAttachmentParamsRequest(
            action = command.action,
            url = command.url,
            text = command.text,
            format = command.format,
            albumId = command.albumId
        )
    )
