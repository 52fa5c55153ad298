/*
 * Declares an unchecked exception that carries only a message, no cause.
 */
package com.evberio.android.app.utils

class NonFatalException(message: String) : RuntimeException(message)
