/*
 * Pairs a template's text with its id and a private sort index.
 */
package com.evberio.android.app.messages.data.model

data class MessageTemplateDom(
    val id: String,
    val template: String,
    private val sortIndex: Int
)
