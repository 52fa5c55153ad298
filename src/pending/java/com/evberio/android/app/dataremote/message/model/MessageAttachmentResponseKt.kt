/*
 * Converts attachment response models into domain attachments. `toAttachmentDom` dispatches on the
 * sealed response type to one converter per kind. Each converter reads only the nested params and
 * fills gaps with defaults. A response without params yields null, which callers drop.
 */
package com.evberio.android.app.dataremote.message.model

import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.RatingPicture
import com.evberio.android.app.data.message.model.MessageAttachmentDom

/**
 * Because the parent is sealed, this `when` needs no else branch, and adding a new response
 * subclass fails to compile until it is handled here.
 */
internal fun MessageAttachmentResponse.toAttachmentDom(): MessageAttachmentDom? {
    return when (this) {
        is ImageAttachmentResponse -> toImageAttachment()
        is LocationAttachmentResponse -> toLocationAttachment()
        is CommandAttachmentResponse -> toCommandAttachment()
    }
}

/**
 * `index` comes from the response itself, not from params. Every other field is copied from params
 * unchanged.
 */
fun CommandAttachmentResponse.toCommandAttachment(): MessageAttachmentDom.Command? {
    return params?.let {
        MessageAttachmentDom.Command(
            index = index,
            action = it.action,
            url = it.url,
            text = it.text,
            format = it.format,
            albumId = it.album_id
        )
    }
}

/**
 * A null rating becomes NEUTRAL, but a non-null string that matches no RatingPicture constant name
 * makes valueOf throw IllegalArgumentException. Missing width or height becomes 0.
 */
fun ImageAttachmentResponse.toImageAttachment(): MessageAttachmentDom.Image? {
    return params?.let {
        MessageAttachmentDom.Image(
            PictureDom(
                id = it.id,
                url = it.url,
                title = it.title,
                description = it.description,
                rating = RatingPicture.valueOf(it.rating ?: RatingPicture.NEUTRAL.name),
                width = it.width ?: 0,
                height = it.height ?: 0
            )
        )
    }
}

/**
 * The params field `long` feeds the domain `lon`, and a missing name becomes an empty string.
 */
fun LocationAttachmentResponse.toLocationAttachment(): MessageAttachmentDom.Location? {
    return params?.let {
        MessageAttachmentDom.Location(
            lat = it.lat,
            lon = it.long,
            isSensor = it.sensor,
            name = it.name ?: ""
        )
    }
}
