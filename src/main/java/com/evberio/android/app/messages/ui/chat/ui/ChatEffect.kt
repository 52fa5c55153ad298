/*
 * A chat effect with a single case that carries no data.
 */
package com.evberio.android.app.messages.ui.chat.ui

sealed class ChatEffect {
    data object ShowValdaZoForPhrases : ChatEffect()
}
