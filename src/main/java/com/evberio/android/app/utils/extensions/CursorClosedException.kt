/*
 * Unchecked exception with a required message that also defines its equality.
 */
package com.evberio.android.app.utils.extensions

data class CursorClosedException(override val message: String) : RuntimeException(message)
