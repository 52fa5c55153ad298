/*
 * Pairs a notification type with a user id; data-class equality compares both private properties.
 */
package com.evberio.android.app.content.model

data class UserNotificationShown(private var type: String, private var userId: String)
