package app.contacts.folders

import com.evberio.android.app.contacts.data.contacts_folder.data.model.ContactFolderDom
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

/**
 * The user's contact folders (tags) on the server (implemented by [ContactFolderRepositoryImpl]).
 */
interface ContactFolderRepository {
    fun fetchFolders(): Single<List<ContactFolderDom>>

    fun renameFolder(folderId: String, newName: String): Completable

    fun createFolder(folderName: String): Completable

    fun deleteFolder(folderId: String): Completable
}
