/*
 * Converts a folder response to ContactFolderDom, unwrapping the nested id list.
 */
package com.evberio.android.app.dataremote.contacts.contactfolder

import com.evberio.android.app.messenger.contacts.model.ContactFolderDom

fun ContactFolderResponse.toContactFolderDom(): ContactFolderDom =
        ContactFolderDom(id, name, dateCreated, contactIds.romeos)
