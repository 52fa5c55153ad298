package com.evberio.android.app.dataremote.message.model

import com.evberio.android.app.content.model.PRMessage
import com.evberio.android.app.utils.TimestampComparator

// Returns the message that compares greatest by its date.
// Throws if the list is empty.
fun List<MessageResponse>.getLastMessage(): MessageResponse = maxWithOrNull(
    Comparator { first, second -> TimestampComparator.compare(first.date, second.date) }
) ?: this.last()

/**
 * Maps each response in order; an empty list yields an empty list.
 */
fun List<MessageResponse>.asPrMessages(): List<PRMessage> = map { it.toPrMessage() }
