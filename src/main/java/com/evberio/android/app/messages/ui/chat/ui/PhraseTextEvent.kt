/*
 * Two phrase text events, input and edit, each carrying a text string.
 */
package com.evberio.android.app.messages.ui.chat.ui

sealed class PhraseTextEvent {
    class PhraseTextInput(val text: String) : PhraseTextEvent()

    class PhraseTextEdited(val text: String) : PhraseTextEvent()
}
