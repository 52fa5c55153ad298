/*
 * Stores and reads contacts in Room, tagging writes with the user id of the current account. Reads
 * are DAO LiveData queries rebuilt on each account emission. Both save paths end without writing
 * when no user id is available. Remote pages are converted and passed through insertContacts.
 */
package com.evberio.android.app.datalocal.contacts

import androidx.lifecycle.LiveData
import androidx.lifecycle.switchMap

import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.datalocal.contacts.entities.ContactEntity
import com.evberio.android.app.datasources.account.AccountDataSource
import com.evberio.android.app.dataremote.contacts.ContactResponse
import com.evberio.android.app.dataremote.contacts.toContactEntity
import com.evberio.android.app.radar.model.paging.PagedResponse

import database.RoomDbHolder

import io.reactivex.rxjava3.core.Completable

import mappers.toLocalContactEntity

import javax.inject.Inject

class ContactLocalRepository @Inject constructor(
    private val accountDataSource: AccountDataSource,
    private val roomDbHolder: RoomDbHolder,
) : ContactLocalDataSource {

    /**
     * Reads the account LiveData's current value as a snapshot, so this is null before any account
     * is emitted or when it carries no user id.
     */
    private fun getCurrentUserId(): String? = accountDataSource.account().value?.userId

    override fun getContactUserIds(): LiveData<List<String>> =
        accountDataSource.account().switchMap {
            roomDbHolder.contactDao().contactUserIds()
        }

    override fun getLinkedUserIds(): LiveData<List<String>> =
        accountDataSource.account().switchMap {
            roomDbHolder.contactDao().linkedUserIds()
        }

    // Without a logged-in account there is nothing to store.
    override fun saveContact(contact: ProfileDom): Completable {
        val ownerId = getCurrentUserId() ?: return Completable.complete()
        // If the DAO hands back null, an already-completed Completable is returned instead.
        return roomDbHolder.contactDao().insertContact(
            contact.toLocalContactEntity(ownerId),
        ) ?: Completable.complete()
    }

    override fun removeContact(id: String): Completable {
        return roomDbHolder.contactDao().deleteContact(id)
    }

    override fun saveContactsPage(contactsPage: PagedResponse<ContactResponse>): Completable {
        val ownerId = getCurrentUserId() ?: return Completable.complete()
        // Remote items whose conversion gives null are dropped, so a page of 10 with 2
        // unconvertible items inserts 8.
        val entities = contactsPage.items.mapNotNull { remote ->
            remote.toContactEntity(ownerId)
        }
        return insertContacts(entities)
    }

    fun insertContacts(contacts: List<ContactEntity>): Completable {
        return roomDbHolder.contactDao().insertAll(contacts)
    }

}
