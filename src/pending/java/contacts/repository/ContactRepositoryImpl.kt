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

import e7.a_2
import e7.y_2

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
    override fun fetchContactsPage(page: Int): y_2<PagedResponse<ContactResponse>> {
        return contactsService.fetchContactsPageResponse(page, null, null)
    }

    /**
     * Starts from the first page, with no query, filter or after cursor.
     */
    override fun fetchAllContacts(): a_2 {
        return fetchContactsPaged()
    }

    /**
     * Fetches one page of contacts and fetches the next until there are no more pages.
     */
    private fun fetchContactsPaged(
        query: String? = null,
        filter: PRContactsFilter? = null,
        after: String? = null
    ): a_2 {
        // Pages of 30 are requested. The after cursor from each response drives the next request.
        return contactsService.fetchContactsPageResponse(
            pageSize = 30,
            query = query,
            after = after,
            filter = filter
        ).o { contactsPage: PagedResponse<ContactResponse> ->
            val nextPage: a_2 = contactsPage.cursors.after
                ?.takeIf { nextKey: String -> nextKey.isNotBlank() }
                ?.let { nextKey: String ->
                    fetchNextPage(this, query, filter, nextKey)
                }
                ?: a_2.f()
            // cacheContactsPage is called for every page received. Its result and the next-page
            // chain are both passed to a_2.s.
            a_2.s(
                nextPage,
                contactLocalDataSource.cacheContactsPage(contactsPage)
            )
        }
    }

    override fun fetchPendingContactRequests(): y_2<List<ProfileDom>> {
        return contactsService.fetchPendingContactRequests()
    }

    override fun updateContact(user: ProfileDom): a_2 {
        val requestBody: ContactRequestBody = toContactRequestBody(user)
        return contactsService.updateContact(requestBody, user.id)
    }

    override fun deleteContact(id: String): a_2 {
        return contactsService.deleteContact(id)
    }

    override fun createContact(user: ProfileDom): a_2 {
        val requestBody: ContactRequestBody = toContactRequestBody(user)
        return contactsService.createContact(requestBody)
    }

    override fun rejectContactRequest(userId: String): a_2 {
        return contactsService.editContactRequest(userId, "REJECTED")
    }

    /**
     * Accepting and rejecting use the same service call and differ only in the status string.
     */
    override fun acceptContactRequest(userId: String): a_2 {
        return contactsService.editContactRequest(userId, "ACCEPTED")
    }

    override fun blockContact(blockContactRequest: BlockContactRequest): a_2 {
        return profileService.blockContact(blockContactRequest)
    }

    /**
     * Missing contact data falls back to false flags, an empty note and no tags. A profile without
     * contact info still yields a complete body.
     */
    private fun toContactRequestBody(profile: ProfileDom): ContactRequestBody {
        return ContactRequestBody(
            userId = profile.id,
            isFavorite = profile.contact?.isFavorite ?: false,
            isKnown = profile.contact?.isKnown ?: false,
            isLinked = profile.contact?.isLinked ?: false,
            note = profile.contact?.note ?: "",
            tags = profile.contact?.tags ?: emptyList<String>()
        )
    }

    /**
     * The paging lambda recurses through this static entry point. Query and filter stay fixed
     * across pages, and only the after cursor advances.
     */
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
        ): a_2 {
            return repository.fetchContactsPaged(query, filter, after)
        }
    }
}
