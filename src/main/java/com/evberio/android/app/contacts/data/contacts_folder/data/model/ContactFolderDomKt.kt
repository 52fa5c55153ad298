/*
 * Helpers over folder lists: joining the names of chosen folders and collecting the ids of checked
 * ones.
 */
package com.evberio.android.app.contacts.data.contacts_folder.data.model

/**
 * Output keeps this list's order, not the id list's order. For example, folders A, B, C with ids
 * [c, a] give "A, C"; no matches give "".
 */
fun List<ContactFolderDom>.joinFolderNames(contactFolderIds: List<String>): String =
    this.filter { contactFolderIds.contains(it.id) }.joinToString(
        prefix = "",
        separator = ", ",
        postfix = ""
    ) {
        it.name
    }

fun List<ContactFolderDom>.getCheckedFolderIds(): List<String> =
    this.filter { it.isChecked }.map { it.id }
