/*
 * Declares the contact calls made against the server: paged and full contact loads, pending
 * contact requests, adding, changing, removing and blocking contacts, and accepting or rejecting
 * requests. Fetches return Single, while writes return Completable, which reports only success or
 * failure.
 */
package contacts.repository

import com.evberio.android.app.contacts.data.contacts.remote.model.BlockContactRequest
import com.evberio.android.app.contacts.data.contacts.remote.model.ContactResponse
import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.profile.data.model.ProfileDom
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

/**
 * Contact calls against the server (implemented by [ContactRepositoryImpl]).
 */
interface ContactsRemoteDataSource {
    /**
     * Returns only the page with the given number; fetchAllContacts covers every page.
     */
    fun fetchContactsPage(page: Int): Single<PagedResponse<ContactResponse>>

    /** Fetches every page of contacts and caches each one locally. */
    fun fetchAllContacts(): Completable

    fun fetchPendingContactRequests(): Single<List<ProfileDom>>

    fun updateContact(user: ProfileDom): Completable

    fun deleteContact(id: String): Completable

    fun createContact(user: ProfileDom): Completable

    fun rejectContactRequest(userId: String): Completable

    fun acceptContactRequest(userId: String): Completable

    fun blockContact(blockContactRequest: BlockContactRequest): Completable
}
