package com.evberio.android.core.model;

/**
 * Used by its caller (SmartWatchWearableService shows it): a new
 * chat message; the text is the message.
 */
public class WearableChatNotification extends WearableNotification {
}
