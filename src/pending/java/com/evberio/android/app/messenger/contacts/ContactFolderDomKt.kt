/*
 * Joins the names of the listed folders, comma-separated, in list order.
 */
package com.evberio.android.app.messenger.contacts

/**
 * Returns an empty string when no folder id matches.
 */
fun List<ContactFolderDom>.filterAndAppendNames(
    contactFolderIds: List<String>
) = this.filter { contactFolderIds.contains(it.id) }.joinToString(", ") { it.name }

fun ContactFolderDom.copy(name: String) =
    copy(name = name)
