/*
 * Builds a ContactFolderDom by unwrapping the nested id list; isChecked starts false.
 */
package com.evberio.android.app.contacts.data.contacts_folder.data.model

fun ContactFolderResponse.toContactFolderDom() : ContactFolderDom =
    ContactFolderDom(
        id = id,
        name = name,
        dateCreated = dateCreated,
        contactIds = contactIds.romeos
    )
