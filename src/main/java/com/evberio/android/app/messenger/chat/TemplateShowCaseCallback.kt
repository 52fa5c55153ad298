package com.evberio.android.app.messenger.chat

/**
 * Both callbacks default to no-ops, so callers can supply just one.
 */
data class TemplateShowCaseCallback(
    val onDismissTemplateHint: () -> Unit = {},
    val onOpenPhrasesFromHint: () -> Unit = {}
)
