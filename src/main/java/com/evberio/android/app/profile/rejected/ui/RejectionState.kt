/*
 * Four singleton states select texts and buttons; Unspecified sets no title or subtitle.
 */
package com.evberio.android.app.profile.rejected.ui

sealed class RejectionState {
    object Unspecified : RejectionState()
    object SupportNeeded : RejectionState()
    object ReadMessage : RejectionState()
    object ReviewAgain : RejectionState()
}
