/*
 * Declares an empty final class with no members, which cannot be subclassed.
 */
package com.evberio.android.app.messages.ui.chat.ui;

final public class ChatUiUtils {
}
