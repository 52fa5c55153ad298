/*
 * Two chat commands: one keyed by an integer id, one by an email string.
 */
package com.evberio.android.app.messages.ui.chat.ui

sealed class ChatCommand {
    class ChatCommandWithId(val id: Int) : ChatCommand()

    class ChatCommandWithEmail(val email: String) : ChatCommand()
}
