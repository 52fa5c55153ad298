/*
 * Wraps the contact-folder service behind the repository interface. Reads come back as a Single
 * whose list of responses is converted item by item into domain models. Rename, create and delete
 * hand the service's Completable straight back. Rename and create build the same request type
 * holding only the folder name, and rename also sends the folder id.
 */
package app.contacts.folders

import com.evberio.android.app.contacts.data.contacts_folder.data.ContactsFolderService
import com.evberio.android.app.contacts.data.contacts_folder.data.model.ContactFolderDom
import com.evberio.android.app.contacts.data.contacts_folder.data.model.ContactFolderResponse
import com.evberio.android.app.contacts.data.contacts_folder.data.model.CreateOrEditContactFolderRequest
import com.evberio.android.app.contacts.data.contacts_folder.data.model.toContactFolderDom
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

class ContactFolderRepositoryImpl @Inject constructor(
    private val contactsFolderService: ContactsFolderService
) : ContactFolderRepository {

    /**
     * get list of contact folders
     */
    override fun fetchFolders(): Single<List<ContactFolderDom>> {
        // The mapping runs only on a successful response; a service error flows down the Single
        // unchanged.
        return contactsFolderService.fetchContactFolder()
            .map { ContactFolderMapper.mapToDomain(it) }
    }

    /**
     * rename for given folder id
     */
    override fun renameFolder(
        folderId: String,
        newName: String
    ): Completable{
        return  contactsFolderService.editFolder(folderId, CreateOrEditContactFolderRequest(folderName = newName))
    }

    /**
     * creates a contact folder
     */
    override fun createFolder(folderName: String): Completable{
        return  contactsFolderService.createFolder( CreateOrEditContactFolderRequest(folderName = folderName))
    }


    /**
     * deletes given folder id
     */
    override fun deleteFolder(folderId: String): Completable {
        return  contactsFolderService.deleteFolder(folderId)
    }

    private object ContactFolderMapper {

        /**
         * Keeps the order and size of the response, so an empty response gives an empty list.
         */
        fun mapToDomain(folders: List<ContactFolderResponse>): List<ContactFolderDom> {
            return folders.map { it.toContactFolderDom() }
        }
    }
}
