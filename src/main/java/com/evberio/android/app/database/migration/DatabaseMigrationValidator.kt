/*
 * Compares an old and a new PRMessage and returns a MessageDiff for the first field that differs,
 * or MissingResult when none does. Attachments are grouped by type, and pictures, locations and
 * commands are each checked so that every old entry has a match in the new list. Any type that
 * fails is turned into an AttachmentMismatch text. compareMessages checks the attachment count
 * first, then attachment content, then scalar fields in a fixed order, so only the first mismatch
 * found is reported.
 */
package com.evberio.android.app.database.migration

import com.evberio.android.app.content.model.PRAttachment
import com.evberio.android.app.content.model.PRAttachmentCommand
import com.evberio.android.app.content.model.PRAttachmentLocation
import com.evberio.android.app.content.model.PRAttachmentPicture
import com.evberio.android.app.content.model.PRMessage

/**
 * A type missing from a map yields null, which the checkers treat like an empty list; the Triple
 * order (pictures, locations, commands) is what the destructuring in
 * compareOldAndNewAttachmentList depends on.
 */
private fun compareAttachmentTypes(
    oldAttachments: Map<PRAttachment.Type, List<PRAttachment>>,
    newAttachments: Map<PRAttachment.Type, List<PRAttachment>>
): Triple<Boolean, Boolean, Boolean> {
    val picturesEqual = arePicturesEqual(oldAttachments[PRAttachment.Type.IMAGE], newAttachments[PRAttachment.Type.IMAGE])
    val locationsEqual =  areLocationsEqual(oldAttachments[PRAttachment.Type.LOCATION], newAttachments[PRAttachment.Type.LOCATION])
    val commandsEqual =   areCommandsEqual(oldAttachments[PRAttachment.Type.COMMAND], newAttachments[PRAttachment.Type.COMMAND])
    return Triple(picturesEqual, locationsEqual, commandsEqual)
}

// Every old command needs a matching command in the new list
private fun areCommandsEqual(
    oldList: List<PRAttachment>?,
    newList: List<PRAttachment>?
): Boolean {
    return when {
        // Matching only runs from old to new: old empty with new non-empty passes because all() on
        // an empty list is true, while one old command against an empty new list fails because
        // any() finds nothing.
        oldList.isNullOrEmpty() && newList.isNullOrEmpty() -> true
        else -> {
            // The lists come from groupBy on type, so the cast assumes every COMMAND-typed entry
            // is a PRAttachmentCommand.
            val oldCommands = (oldList ?: emptyList()) as List<PRAttachmentCommand>
            val newCommands = (newList ?: emptyList()) as List<PRAttachmentCommand>
            // Several identical old commands can all match the same single new command, so
            // duplicates are not counted here; the size check in compareMessages catches differing
            // totals.
            oldCommands.map { oldCmd ->
                newCommands.any { newCmd ->
                    oldCmd.mAction == newCmd.mAction &&
                            oldCmd.mIndex == newCmd.mIndex &&
                            oldCmd.params?.valueSet().contentValuesEqual(newCmd.params?.valueSet())
                }
            }.all { it }
        }
    }
}

// Every old location needs a matching location in the new list
private fun areLocationsEqual(
    oldList: List<PRAttachment>?,
    newList: List<PRAttachment>?
): Boolean {
    return when {
        oldList.isNullOrEmpty() && newList.isNullOrEmpty() -> true
        else -> {
            val oldLocations = (oldList ?: emptyList()) as List<PRAttachmentLocation>
            val newLocations = (newList ?: emptyList()) as List<PRAttachmentLocation>
            // A location matches only when sensor, lat, lng and name are all exactly equal.
            oldLocations.map { oldLoc ->
                newLocations.any { newLoc ->
                    oldLoc.sensor == newLoc.sensor &&
                            oldLoc.lat == newLoc.lat &&
                            oldLoc.lng == newLoc.lng &&
                            oldLoc.name == newLoc.name
                }
            }.all { it }
        }
    }
}

// Every old picture needs a matching picture in the new list
private fun arePicturesEqual(
    oldList: List<PRAttachment>?,
    newList: List<PRAttachment>?
): Boolean {
    return when {
        oldList.isNullOrEmpty() && newList.isNullOrEmpty() -> true
        else -> {
            val oldPictures = (oldList ?: emptyList()) as List<PRAttachmentPicture>
            val newPictures = (newList ?: emptyList()) as List<PRAttachmentPicture>
            // Pictures are matched on mPicture.id alone, so other picture fields never cause a
            // mismatch.
            oldPictures.map { oldPic ->
                newPictures.any { newPic ->
                    oldPic.mPicture.id == newPic.mPicture.id
                }
            }.all { it }
        }
    }
}

private fun createPairDoesNotMatch(
    type: PRAttachment.Type,
    oldAttachments: Map<PRAttachment.Type, List<PRAttachment>>,
    newAttachments: Map<PRAttachment.Type, List<PRAttachment>>,
    selector: (PRAttachment) -> CharSequence = { it.toString() }
): AttachmentMismatch {
    // joinToString separates entries with ", ", and an absent type renders as empty, e.g. "IMAGE:
    // 'a, b' vs ''".
    val oldValue = oldAttachments[type].orEmpty().joinToString(transform = selector)
    val newValue = newAttachments[type].orEmpty().joinToString(transform = selector)
    return AttachmentMismatch("${type.name}: '$oldValue' vs '$newValue'")
}

private fun compareOldAndNewAttachmentList(
    oldList: List<PRAttachment>?,
    newList: List<PRAttachment>?
): List<AttachmentMismatch> {
    // If both are null or empty, they're equal
    val bothNullOrEmpty = oldList.isNullOrEmpty() && newList.isNullOrEmpty()

    // Grouping by type lets each checker receive only its own kind of attachment.
    val oldAttachments = oldList.orEmpty().groupBy { it.type }
    val newAttachments = newList.orEmpty().groupBy { it.type }

    val (oldPicturesEquals, oldLocationsEquals, oldCommandsEquals) = compareAttachmentTypes(oldAttachments, newAttachments)

    // Return appropriate mismatches
    return when {
        bothNullOrEmpty || (
                oldPicturesEquals &&
                        oldLocationsEquals &&
                        oldCommandsEquals
                ) -> emptyList()

        else -> buildList {
            // At most one entry is added per failing type, in the order IMAGE, LOCATION, COMMAND.
            if (!oldPicturesEquals) add(createPairDoesNotMatch(PRAttachment.Type.IMAGE, oldAttachments, newAttachments))
            if (!oldLocationsEquals) add(createPairDoesNotMatch(PRAttachment.Type.LOCATION, oldAttachments, newAttachments))
            if (!oldCommandsEquals) {
                add(createPairDoesNotMatch(
                    PRAttachment.Type.COMMAND,
                    oldAttachments,
                    newAttachments,
                    { (it as PRAttachmentCommand).toString() }
                ))
            }
        }
    }
}

/**
 * Only keys in the receiver are checked, so extra keys in otherSet are ignored: {a=1} vs {a=1,
 * b=2} is true, but {a=1} vs {} is false because the lookup gives null. An old key holding null
 * also matches a key that is absent on the other side.
 */
private fun Set<Map.Entry<String, Any?>>?.contentValuesEqual(
    otherSet: Set<Map.Entry<String, Any?>>?
): Boolean {
    // First get our valueSet
    val oldMap = this?.toEntryMap() ?: emptyMap()

    // Then get other valueSet
    val newMap = otherSet?.toEntryMap() ?: emptyMap()

    // Check if both are empty
    if (oldMap.isEmpty() && newMap.isEmpty()) return true

    // Compare values for each key in old map
    return oldMap.all { (key, oldValue) ->
        oldValue == newMap[key]
    }
}

/**
 * associate keeps the last value when two entries share a key.
 */
private fun <T, V> Set<Map.Entry<T, V>>.toEntryMap() =
    associate { it.key to it.value }


fun compareMessages(old: PRMessage, message: PRMessage): MessageDiff {
    val oldAttachmentMismatch = compareOldAndNewAttachmentList(old.attachments, message.attachments)
    val oldAttachmentSize = old.attachments?.size ?: 0
    val newAttachmentSize = message.attachments?.size ?: 0
    return when {
        // Size is tested before content, so a changed count is reported as ATTACHMENT_SIZE even
        // when the contents also differ.
        oldAttachmentSize != newAttachmentSize ->
            FieldMismatch(MessageField.ATTACHMENT_SIZE, oldAttachmentSize.toString(), newAttachmentSize.toString())
        oldAttachmentMismatch.isNotEmpty() ->
            AttachmentMismatch("some attachment went wrong: $oldAttachmentMismatch")
        old.text != message.text -> FieldMismatch(MessageField.TEXT, old.text, message.text)
        old.date != message.date -> FieldMismatch(MessageField.DATE, old.date, message.date)
        old.locked != message.locked -> FieldMismatch(MessageField.LOCKED, old.locked.toString(), message.locked.toString())
        old.spam != message.spam -> FieldMismatch(MessageField.SPAM, old.spam.toString(), message.spam.toString())
        old.unread != message.unread -> FieldMismatch(MessageField.UNREAD,  old.unread.toString(), message.unread.toString())
        old.expires != message.expires -> FieldMismatch(MessageField.EXPIRES, old.expires, message.expires)
        (old.to?.id ?: "") != (message.to?.id ?: "")  -> FieldMismatch(MessageField.TO_ID, old.to?.id.orEmpty(), message.to?.id.orEmpty())
        (old.from?.id ?: "") != (message.from?.id ?: "") -> FieldMismatch(MessageField.FROM_ID, old.from?.id.orEmpty(), message.from?.id.orEmpty())
        old.id != message.id -> FieldMismatch(MessageField.ID, old.id, message.id)
        else -> MissingResult
    }
}
