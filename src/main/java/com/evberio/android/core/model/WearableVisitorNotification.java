package com.evberio.android.core.model;

/**
 * Written from its caller (the class stands in no tree; SmartWatchWearableService shows it): a new
 * visitor.
 */
public class WearableVisitorNotification extends WearableNotification {
}
