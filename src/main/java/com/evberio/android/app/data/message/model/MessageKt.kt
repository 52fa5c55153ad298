/*
 * Converts messages between the Message model and the PRMessage content model, in both directions.
 * mapFromMessage turns a Message into a PRMessage and each attachment request into a PRAttachment
 * through mapFromMessageAttachment, while mapToMessage goes back through mapToMessageAttachment.
 * Command attachments keep their parameters in a JSONObject on the PR side and as typed fields on
 * the request side, so each direction writes or reads that object by key.
 */
@file:JvmName("MessageKt")

package com.evberio.android.app.data.message.model

import com.evberio.android.app.content.model.PRAttachment
import com.evberio.android.app.content.model.PRAttachmentCommand
import com.evberio.android.app.content.model.PRAttachmentLocation
import com.evberio.android.app.content.model.PRAttachmentMissedCall
import com.evberio.android.app.content.model.PRAttachmentPicture
import com.evberio.android.app.content.model.PRMessage
import com.evberio.android.app.content.model.PRPicture
import com.evberio.android.app.core.data.db.EvbeRioDB
import com.evberio.android.app.messages.data.model.CommandAttachmentParamsRequest
import com.evberio.android.app.messages.data.model.ImageAttachmentParamsRequest
import com.evberio.android.app.messages.data.model.LocationAttachmentParamsRequest
import com.evberio.android.app.messages.data.model.MessageAttachmentRequest
import com.evberio.android.app.profile.data.model.ProfileDom

import org.json.JSONObject

/**
 * Builds the parameter object from only the fields that are set: null values and an empty
 * product-type list are left out, so a reader finds the key missing rather than holding null.
 */
private fun commandParametersToJSONObject(params: CommandAttachmentParamsRequest): JSONObject {

    return JSONObject().apply {
        params.url?.let { put("url", params.url) }
        params.text?.let { put("text", params.text) }
        params.format?.let { put("format", params.format) }
        params.limitToRecurringOnly?.let { put("limitToRecurringOnly", params.limitToRecurringOnly) }
        if (params.limitToProductTypes.isNotEmpty()) {
            put("limitToProductTypes", params.limitToProductTypes)
        }
        // The key is album_id, the same key convertToCommandAttachment reads back.
        params.albumId?.let { put("album_id", params.albumId) }
    }
}

fun mapToMessageAttachment(prAttachment: PRAttachment): MessageAttachmentRequest {

    // Only picture, command, location and missed-call attachments are handled; any other
    // PRAttachment subtype throws IllegalArgumentException.
    return when (prAttachment) {
        is PRAttachmentPicture -> convertToImageAttachment(prAttachment)
        is PRAttachmentCommand -> convertToCommandAttachment(prAttachment)
        is PRAttachmentLocation -> convertToLocationAttachment(prAttachment)
        is PRAttachmentMissedCall -> convertToMissedCallAttachment()
        else -> throw IllegalArgumentException("prAttachment has wrong type")
    }
}

fun MessageAttachmentRequest.mapFromMessageAttachment(): PRAttachment {

    // The when has no else branch, so these three request types must cover every subtype of
    // MessageAttachmentRequest.
    return when (this) {
        is MessageAttachmentRequest.ImageAttachmentRequest -> convertToPrAttachmentPicture(this)
        is MessageAttachmentRequest.CommandAttachmentRequest -> convertToPrAttachmentCommand(this)
        is MessageAttachmentRequest.LocationAttachmentRequest -> convertToPrAttachmentLocation(this)
    }
}

private fun convertToPrAttachmentLocation(attachment: MessageAttachmentRequest.LocationAttachmentRequest): PRAttachment {

    return PRAttachmentLocation(
            attachment.params.lat,
            attachment.params.long,
            attachment.params.sensor,
            attachment.params.name)
}

private fun convertToPrAttachmentCommand(attachment: MessageAttachmentRequest.CommandAttachmentRequest): PRAttachment {

    return PRAttachmentCommand(
            attachment.index,
            attachment.params.action,
            commandParametersToJSONObject(attachment.params))
}

private fun convertToPrAttachmentPicture(attachment: MessageAttachmentRequest.ImageAttachmentRequest): PRAttachment {

    // A missing width or height on the request becomes 0, so a picture with width null and height
    // 480 is built as 0 by 480.
    return PRAttachmentPicture(
            PRPicture(
                    attachment.params.id,
                    attachment.params.authToken,
                    attachment.params.tokenExpiration,
                    attachment.params.urlToken,
                    attachment.params.ownerId,
                    attachment.params.comment,
                    rating = attachment.params.rating,
                    width = attachment.params.width ?: 0,
                    height = attachment.params.height ?: 0))
}

private fun convertToMissedCallAttachment(): MessageAttachmentRequest.CommandAttachmentRequest {

    throw NotImplementedError()
}

/**
 * Only the position, sensor flag and name are copied; the first argument and the last three
 * location parameters are left null.
 */
private fun convertToLocationAttachment(prAttachment: PRAttachmentLocation) =

        MessageAttachmentRequest.LocationAttachmentRequest(
                null,
                LocationAttachmentParamsRequest(
                        prAttachment.lat,
                        prAttachment.lng,
                        prAttachment.sensor,
                        prAttachment.name,
                        null,
                        null,
                        null))

private fun convertToCommandAttachment(attachment: PRAttachmentCommand): MessageAttachmentRequest {


    val params = attachment.params
    // Each value is read from the JSONObject with a safe cast, so a key that is absent or holds a
    // non-string gives null. limitToRecurringOnly is true only for the string "true" in any letter
    // case, and limitToProductTypes is split on commas and trimmed, so "a, b" gives [a, b] and a
    // missing key gives an empty list.
    val commandParams = CommandAttachmentParamsRequest(
            action = attachment.mAction,
            url = params?.get("url") as? String,
            text = params?.get("text") as? String,
            format = params?.get("format") as? String,
            limitToRecurringOnly = (params?.get("limitToRecurringOnly") as? String)?.toBoolean(),
            limitToProductTypes = (params?.get("limitToProductTypes") as? String)?.split(",")?.map { it.trim() } ?: emptyList(),
            albumId = params?.get("album_id") as? String
    )
    // The first argument stays null; only the command's index and parsed parameters are carried
    // over.
    return MessageAttachmentRequest.CommandAttachmentRequest (null, attachment.mIndex, commandParams)
}

private fun convertToImageAttachment(attachment: PRAttachmentPicture): MessageAttachmentRequest {

    val params = ImageAttachmentParamsRequest(
            id = attachment.mPicture.id,
            ownerId = attachment.mPicture.ownerId,
            urlToken = attachment.mPicture.urlToken,
            authToken = attachment.mPicture.token,
            tokenExpiration = attachment.mPicture.tokenExpiration,
            width = attachment.mPicture.width,
            height = attachment.mPicture.height,
            rating = attachment.mPicture.rating,
            comment = attachment.mPicture.comment,
            rejectionReason = null,
            uploadedAt = null)

    // Rejection reason and upload time are not taken from the picture, so they stay null.
    return MessageAttachmentRequest.ImageAttachmentRequest(null, params)
}

fun Message.mapFromMessage(): PRMessage {

    return PRMessage(id).apply {

        // Profiles are rebuilt from the from and to ids alone; mapToMessage writes them back from
        // id.
        from = ProfileDom(this@mapFromMessage.from)
        to = ProfileDom(this@mapFromMessage.to)

        text = this@mapFromMessage.text
        date = this@mapFromMessage.date

        unread = this@mapFromMessage.unread
        locked = this@mapFromMessage.locked
        spam = this@mapFromMessage.spam

        expires = this@mapFromMessage.expires
        // Each attachment request is converted through mapFromMessageAttachment, keeping the list
        // order.
        attachments = this@mapFromMessage.attachments.map { it.mapFromMessageAttachment() }

        // Every PRMessage built here starts with database state NOTHING.
        mDatabaseState = EvbeRioDB.MSG_DB_STATE.NOTHING
    }
}

fun PRMessage.mapToMessage(): Message {

    // The folder is always passed as null, and a null attachment list becomes an empty list.
    return Message(
            to.id,
            text,
            attachments?.map { mapToMessageAttachment(it) } ?: emptyList(),

            id,
            from.id,
            date,
            expires,
            null,
            unread,
            locked,
            spam)
}
