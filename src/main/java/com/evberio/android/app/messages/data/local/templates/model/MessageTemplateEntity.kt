/*
 * Stored message template row, which toMessageTemplateDom maps field for field, in the same order,
 * into the domain model.
 */
package com.evberio.android.app.messages.data.local.templates.model

import com.evberio.android.app.messages.data.model.MessageTemplateDom

data class MessageTemplateEntity(val id: String, val template: String, val sortIndex: Int)

fun MessageTemplateEntity.toMessageTemplateDom(): MessageTemplateDom =
    MessageTemplateDom(id, template, sortIndex)
