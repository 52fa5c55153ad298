package com.evberio.android.core.model;

/**
 * Used by its caller (SmartWatchWearableService shows it): a new
 * visitor.
 */
public class WearableVisitorNotification extends WearableNotification {
}
