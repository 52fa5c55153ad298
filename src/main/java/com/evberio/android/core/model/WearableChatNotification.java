package com.evberio.android.core.model;

/**
 * Written from its caller (the class stands in no tree; SmartWatchWearableService shows it): a new
 * chat message; the text is the message.
 */
public class WearableChatNotification extends WearableNotification {
}
