/*
 * Converts a template response into the local template entity, keeping only id, content and
 * sortIndex, so headline and ownerId are dropped.
 */
@file:JvmName("MessageTemplateResponseKt")

package com.evberio.android.app.dataremote.messagetemplate.model

import com.evberio.android.app.messages.data.local.templates.model.MessageTemplateEntity

fun MessageTemplateResponse.toEntity() = MessageTemplateEntity(id, content, sortIndex)
