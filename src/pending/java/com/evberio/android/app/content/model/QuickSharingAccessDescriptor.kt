/*
 * Computes when quick-sharing access expires, as epoch milliseconds.
 */
package com.evberio.android.app.content.model

import com.evberio.android.app.utils.DateUtils
import java.util.Calendar

val QuickSharingAccessDescriptor.expirationMillis: Long?
    get() = expirationDate?.let { DateUtils.parseDate(expirationDate) }?.let {
        // Granted access ends durationMinutes after the parsed date, so 10:00 plus 30 gives 10:30;
        // other statuses give 0, and a null date gives null.
        if (accessStatus == QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS.GRANTED) {
            Calendar.getInstance().apply {
                time = it
                add(Calendar.MINUTE, durationMinutes)
            }.timeInMillis
        } else {
            0L
        }
    }
