/*
 * Keeps contacts in Room for the signed-in account. It exposes lists of linked and unlinked
 * contact ids, which are looked up again whenever the account LiveData emits. Writes are tagged
 * with the current user id, read at call time. When there is no account, writes complete without
 * touching the database, so callers such as paging never fail for that reason.
 */
package com.evberio.android.app.contacts.data.contacts.local

import androidx.lifecycle.LiveData
import androidx.lifecycle.switchMap
import app.account.AccountDataSource
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.contacts.data.contacts.local.model.ContactEntity
import com.evberio.android.app.contacts.data.contacts.remote.model.ContactResponse
import com.evberio.android.app.contacts.data.contacts.remote.model.toContactEntity
import com.evberio.android.app.core.data.model.PagedResponse
import app.database.DatabaseHolder
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.data.model.toContactEntity
import io.reactivex.rxjava3.core.Completable
import javax.inject.Inject

class ContactLocalDataSourceImpl @Inject constructor(
    private val accountDataSource: AccountDataSource,
    private val roomDbHolder: DatabaseHolder
) : ContactsLocalSource {

    private fun unlinkedContactIds(account: PRAccount?): LiveData<List<String>> =
        roomDbHolder.contactDao().unlinkedContactIds

    private fun linkedContactIds(account: PRAccount?): LiveData<List<String>> =
        roomDbHolder.contactDao().linkedContactIds

    /**
     * Reads the account's current value when called, not as a subscription. It returns null if no
     * account has been emitted yet.
     */
    private fun currentUserId(): String? {
        val account: PRAccount? = accountDataSource.account.value
        return account?.userId
    }

    /**
     * switchMap swaps to the DAO's LiveData on every account emission and drops the previous
     * source.
     */
    override fun getUnlinkedContactIds(): LiveData<List<String>> =
        accountDataSource.account.switchMap(::unlinkedContactIds)

    override fun getLinkedContactIds(): LiveData<List<String>> =
        accountDataSource.account.switchMap(::linkedContactIds)

    /**
     * Responses whose toContactEntity returns null are dropped, so a page can cache fewer rows
     * than it has items.
     */
    override fun cacheContactsPage(contactsPage: PagedResponse<ContactResponse>): Completable =
        currentUserId()?.let { currentUserId ->
            saveContactEntities(contactsPage.items.mapNotNull { it.toContactEntity(currentUserId) })
        } ?: Completable.complete()

    /**
     * Deletes by id without checking the current account.
     */
    override fun deleteLocalContact(id: String): Completable = roomDbHolder.contactDao().deleteContact(id)

    /**
     * Completes immediately when no user is signed in.
     */
    override fun saveContact(contact: ProfileDom): Completable =
        currentUserId()?.let { currentUserId ->
            roomDbHolder.contactDao().insert(contact.toContactEntity(currentUserId))
        } ?: Completable.complete()

    fun saveContactEntities(contacts: List<ContactEntity>): Completable =
        roomDbHolder.contactDao().insertAll(contacts)
}
