/*
 * Local record of one message template text and its sort position.
 */
package com.evberio.android.app.datalocal.messagetemplate.entities

data class MessageTemplateEntity(
    val id: String,
    val template: String,
    val sortIndex: Int,
)
