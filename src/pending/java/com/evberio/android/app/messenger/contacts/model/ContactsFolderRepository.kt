/*
 * Forwards contact-folder operations to ContactsFolderService: fetching converts each returned
 * item with asContactFolderDom, while delete, rename and create hand back the service's a_2 result
 * unchanged.
 */
package com.evberio.android.app.messenger.contacts.model

import com.evberio.android.app.dataremote.contacts.contactfolder.CreateOrEditContactFolderRequest
import com.evberio.android.app.dataremote.contacts.contactfolder.asContactFolderDom
import javax.inject.Inject
import mf.a_2
import mf.w_2
import services.ContactsFolderService

class ContactsFolderRepository @Inject constructor(
    private val contactsFolderService: ContactsFolderService
) : ContactsFolderRepositoryApi {

    override fun getContactFolders(): w_2<List<ContactFolderDom>> =
        contactsFolderService.fetchContactFolders().s { list -> list.map { it.asContactFolderDom() } }

    override fun deleteFolder(folderId: String): a_2 =
        contactsFolderService.deleteFolder(folderId)

    /**
     * Rename and create both send a CreateOrEditContactFolderRequest holding just the name; rename
     * passes the folder id as a separate argument.
     */
    override fun renameFolder(folderId: String, newName: String): a_2 =
        contactsFolderService.renameFolder(folderId, CreateOrEditContactFolderRequest(newName))

    override fun createFolder(folderName: String): a_2 =
        contactsFolderService.createFolder(CreateOrEditContactFolderRequest(folderName))
}
