/*
 * Converts image attachments both ways between MessageAttachmentDom.Image and its stored row,
 * flattening the nested PictureDom into columns.
 */
package com.evberio.android.app.messages.data.local.chat.model

import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.messages.data.model.MessageAttachmentDom

/**
 * A null picture token or URL token is stored as the literal "EMPTY". The message id goes into
 * parentMessageId.
 */
internal fun MessageAttachmentDom.Image.toImageAttachmentEntity(messageId: String) =
    ImageAttachmentEntity(
        imageId = picture.id,
        authToken = picture.token ?: "EMPTY",
        urlToken = picture.urlToken ?: "EMPTY",
        height = picture.height,
        width = picture.width,
        parentMessageId = messageId
    )

/**
 * Tokens are returned as stored, so a token that was null on the way in comes back as "EMPTY", not
 * null.
 */
internal fun ImageAttachmentEntity.toImageAttachmentDom() =
    MessageAttachmentDom.Image(
        picture = PictureDom(
            id = imageId,
            token = authToken,
            urlToken = urlToken,
            width = width,
            height = height
        )
    )
