/*
 * Runs contact operations against the network by delegating to ContactsService and ProfileService,
 * and stores fetched contacts through ContactsLocalSource. A full sync starts at fetchAllContacts,
 * which calls fetchContactsPaged with no cursor. Each response page is cached, and then the page
 * named by its after cursor is requested, repeating until that cursor is null or blank. Create and
 * update share toContactRequestBody to turn a ProfileDom into a request body, while accepting and
 * rejecting a request differ only in the status string sent.
 */
package contacts.repository

import com.evberio.android.app.contacts.data.contacts.local.ContactsLocalSource
import com.evberio.android.app.contacts.data.contacts.remote.ContactsService
import com.evberio.android.app.contacts.data.contacts.remote.model.BlockContactRequest
import com.evberio.android.app.contacts.data.contacts.remote.model.ContactRequestBody
import com.evberio.android.app.contacts.data.contacts.remote.model.ContactResponse
import com.evberio.android.app.contacts.data.contacts.remote.model.PRContactsFilter
import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.profile.data.ProfileService
import com.evberio.android.app.profile.data.model.ProfileDom

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import javax.inject.Inject

/**
 * [ContactsRemoteDataSource] implementation delegating to [ContactsService], [ProfileService] and the local
 * contacts source [ContactsLocalSource].
 */
class ContactRepositoryImpl @Inject constructor(
    private val contactsService: ContactsService,
    private val profileService: ProfileService,
    val contactLocalDataSource: ContactsLocalSource
) : ContactsRemoteDataSource {
    /**
     * Fetch one page of data
     * */
    override fun fetchContactsPage(page: Int): Single<PagedResponse<ContactResponse>> {
        // Passes page as the first argument, with no cursor, query or filter.
        return contactsService.fetchContactsPageResponse(page, null, null, null)
    }

    override fun fetchAllContacts(): Completable {
        // The result completes only after every page has been fetched and cached, and it fails on
        // the first error from any request or cache write.
        return fetchContactsPaged()
    }

    /**
     * Fetches one page of contacts and fetches the next until there are no more pages.
     */
    private fun fetchContactsPaged(
        query: String? = null,
        filter: PRContactsFilter? = null,
        after: String? = null
    ): Completable {
        // Each page is requested with 30 as the first argument. Example: if the first response has
        // after "abc", that page is cached and then the page after "abc" is fetched; a page whose
        // after is null or "" is cached and the chain ends.
        return contactsService.fetchContactsPageResponse(
            30,
            after,
            query,
            filter
        ).flatMapCompletable { contactsPage: PagedResponse<ContactResponse> ->
            val nextPage: Completable = contactsPage.cursors.after
                ?.takeIf { nextKey: String -> nextKey.isNotBlank() }
                ?.let { nextKey: String ->
                    fetchNextPage(this, query, filter, nextKey)
                }
                ?: Completable.complete()
            // cacheContactsPage is called for every page received. Its result and the next-page
            // chain are both passed to Completable.concatArray.
            Completable.concatArray(
                contactLocalDataSource.cacheContactsPage(contactsPage),
                nextPage
            )
        }
    }

    override fun fetchPendingContactRequests(): Single<List<ProfileDom>> {
        return contactsService.fetchPendingContactRequests()
    }

    override fun updateContact(user: ProfileDom): Completable {
        val requestBody: ContactRequestBody = toContactRequestBody(user)
        return contactsService.updateContact(requestBody, user.id)
    }

    override fun deleteContact(id: String): Completable {
        return contactsService.deleteContact(id)
    }

    override fun createContact(user: ProfileDom): Completable {
        val requestBody: ContactRequestBody = toContactRequestBody(user)
        return contactsService.createContact(requestBody)
    }

    override fun rejectContactRequest(userId: String): Completable {
        // Sends the fixed status "REJECTED" for the given user's request.
        return contactsService.editContactRequest(userId, "REJECTED")
    }

    override fun acceptContactRequest(userId: String): Completable {
        // Same call as rejecting, but with the status "ACCEPTED".
        return contactsService.editContactRequest(userId, "ACCEPTED")
    }

    override fun blockContact(blockContactRequest: BlockContactRequest): Completable {
        // Goes through ProfileService rather than ContactsService.
        return profileService.blockContact(blockContactRequest)
    }

    private fun toContactRequestBody(profile: ProfileDom): ContactRequestBody {
        // A profile with null contactInfo yields false for favourite, known and linked, an empty
        // note and an empty tag list.
        return ContactRequestBody(
            profile = profile.id,
            favourite = profile.contactInfo?.isFavorite ?: false,
            known = profile.contactInfo?.isKnown ?: false,
            linked = profile.contactInfo?.isLinked ?: false,
            note = profile.contactInfo?.note ?: "",
            tags = profile.contactInfo?.tags ?: emptyList<String>()
        )
    }

    companion object {
        /**
         * Fetches the next page.
         */
        @JvmStatic
        fun fetchNextPage(
            repository: ContactRepositoryImpl,
            query: String?,
            filter: PRContactsFilter?,
            after: String?
        ): Completable {
            // Recurses back into fetchContactsPaged, so each further page adds one more nested
            // flatMapCompletable step to the chain.
            return repository.fetchContactsPaged(query, filter, after)
        }
    }
}
