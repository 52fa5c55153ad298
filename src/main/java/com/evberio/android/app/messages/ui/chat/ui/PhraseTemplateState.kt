/*
 * Each case sets only some of the shared base fields and leaves the rest at null or false. A
 * template case carries the template and its selection. A flagged case sets pinned and selected
 * and adds its own isFlagged. A pinned case sets only isLocked. The empty object keeps every
 * default.
 */
package com.evberio.android.app.messages.ui.chat.ui

import com.evberio.android.app.messages.data.model.MessageTemplateDom

/**
 * Represents the states that are possible for phrase templates
 */
sealed class PhraseTemplateState(
    val template: MessageTemplateDom? = null,
    val isPinned: Boolean = false,
    val isSelected: Boolean = false,
    val isLocked: Boolean = false
) {
    class TemplatePhraseState(
        template: MessageTemplateDom,
        isSelected: Boolean = false
    ) : PhraseTemplateState(template = template, isSelected = isSelected)

    class FlaggedPhraseState(
        isPinned: Boolean = false,
        isSelected: Boolean = false,
        val isFlagged: Boolean = false
    ) : PhraseTemplateState(isPinned = isPinned, isSelected = isSelected)

    class PinnedPhraseState(isLocked: Boolean = false) : PhraseTemplateState(isLocked = isLocked)

    object EmptyPhraseState : PhraseTemplateState()
}
