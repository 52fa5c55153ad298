package com.evberio.android.app.messages.data.remote.chat.model

import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.data.model.RatingPicture
import com.evberio.android.app.messages.data.model.MessageAttachmentDom

/**
 * Transforms the response object for attached images into the
 * @see PictureDom model object to be used in Messages
 * */
fun ImageAttachmentResponse.toImageDom(): MessageAttachmentDom.Image? {
    // Without params there is nothing to show, so null is returned below.
    params?.let {
        // rating must match a RatingPicture constant name exactly. A missing or unknown rating falls
        // back to NEUTRAL. A missing width or height becomes 0.
        val picture = PictureDom(
            it.id,
            it.auth_token,
            it.url_token,
            it.comment,
            RatingPicture.values().firstOrNull { r -> r.name == it.rating } ?: RatingPicture.NEUTRAL,
            it.width ?: 0,
            it.height ?: 0
        )
        return MessageAttachmentDom.Image(picture)
    }

    return null
}

/**
 * Transforms the response object for attached locations into the
 * @see MessageAttachmentDom.Location model object to be used in Messages
 * */
fun LocationAttachmentResponse.toLocationDom(): MessageAttachmentDom.Location? =
    params?.let {
        // A missing name maps to an empty string, so Location never holds a null name.
        MessageAttachmentDom.Location(it.lat, it.long, it.sensor, it.name ?: "")
    }

/**
 * Transforms the response object for attached commands into the
 * @see MessageAttachmentDom.Command model object to be used in Messages
 * */
fun CommandAttachmentResponse.toCommandDom(): MessageAttachmentDom.Command? =
    params?.let {
        // Command keeps the outer index alongside the params. The limit_to_* fields are not
        // carried over.
        MessageAttachmentDom.Command(
            index,
            it.action,
            it.url,
            it.text,
            it.format,
            it.album_id
        )
    }

/**
 * Transform response objects of specific MessageAttachment subtypes to the corresponding DOM objects
 *
 * When checking for the type of response, either use a when{} clause with explicit types checking or, if the
 * code is already casted to the specific type, use the corresponding casting-transform method
 */
fun MessageAttachmentResponse.toDom(): MessageAttachmentDom? = when (this) {
    is CommandAttachmentResponse -> this.toCommandDom()
    is LocationAttachmentResponse -> this.toLocationDom()
    is ImageAttachmentResponse -> this.toImageDom()
}
