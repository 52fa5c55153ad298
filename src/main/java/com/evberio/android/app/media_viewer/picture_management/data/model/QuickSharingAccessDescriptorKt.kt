/*
 * Computes an expiry time in epoch milliseconds by adding duration minutes to the parsed
 * date_accessed. For example, access at 10:00 with a duration of 90 gives 11:30. The result is
 * null when date_accessed is missing or cannot be parsed.
 */
package com.evberio.android.app.media_viewer.picture_management.data.model

import app.imageformat.DateFormatter
import java.util.Calendar

fun QuickSharingAccessDescriptor.computeExpirationMillis(): Long? = this.date_accessed?.let { lastAccessed ->
    val currentDate = DateFormatter.parseDate(lastAccessed)
    currentDate?.let {
        // the expiration time is only computed for granted access, otherwise it is 0
        if (status == QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS.GRANTED) {
            val calendar = Calendar.getInstance()
            calendar.time = currentDate
            calendar.add(Calendar.MINUTE, duration)
            calendar.timeInMillis
        } else 0L
    }
}

/**
 * JvmName keeps this wrapper's JVM signature apart from the extension's, because both would
 * otherwise compile to the same static method.
 */
@JvmName("computeExpirationMillisOf")
fun computeExpirationMillis(descriptor: QuickSharingAccessDescriptor): Long? = descriptor.computeExpirationMillis()
