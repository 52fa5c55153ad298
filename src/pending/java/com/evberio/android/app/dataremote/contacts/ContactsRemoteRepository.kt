/*
 * Contact remote data source that forwards block, request, accept, reject and delete actions to
 * ContactsService or ProfileService, and pulls the full paged contact list. A ProfileDom is turned
 * into a ContactRequestBody before it is sent. The full-list fetch walks the server cursors
 * recursively and hands each page to ContactLocalDataSource.
 */
package com.evberio.android.app.dataremote.contacts

import contactmodels.BlockContactRequest
import contactmodels.ContactsFilter
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.network.api.services.ContactsService
import com.evberio.android.app.network.api.services.ProfileService
import com.evberio.android.app.radar.model.paging.PagedResponse
import localcontacts.ContactLocalDataSource
import r6.a_2
import r6.y_2
import javax.inject.Inject

class ContactsRemoteRepository @Inject constructor(
    private val contactsService: ContactsService,
    private val profileService: ProfileService,
    val contactLocalDataSource: ContactLocalDataSource) : ContactsRemoteDataSource {
    companion object {
        /**
         * Number of contacts requested per page while walking the cursors in fetchContactsPages.
         */
        const val pageSize = 30
    }

    // Follows the "after" cursor through all pages and stores each page locally.
    private fun fetchContactsPages(userId: String? = null, filter: ContactsFilter? = null, after: String? = null): a_2 =
        contactsService.fetchContactsPageResponse(pageSize, after, userId, filter)
            .o { contactsPage ->
                val nextPageCompletable =
                    if (contactsPage.cursors.after.isNullOrBlank())
                        // A null or blank after cursor marks the last page, so the recursion stops
                        // here. For example, a single page with no cursor gives one fetch and one
                        // save.
                        a_2.f()
                    else
                        fetchContactsPages(userId, filter, contactsPage.cursors.after)

                // This page's save and the next-page step are both passed to a_2.s to form the
                // value returned for this page.
                a_2.s(
                    nextPageCompletable,
                    contactLocalDataSource.saveContactsPage(contactsPage)
                )
            }

    /**
     * Missing contactInfo falls back per field to false for each flag, an empty note and an empty
     * tag list. The profile id is always sent.
     */
    private fun toContactRequestBody(dom: ProfileDom) =
        ContactRequestBody(dom.id, dom.contactInfo?.isFavorite ?: false, dom.contactInfo?.isKnown ?: false, dom.contactInfo?.isLinked ?: false, dom.contactInfo?.note ?: "", dom.contactInfo?.tags ?: listOf())

    override fun blockContact(blockContactRequest: BlockContactRequest): a_2 {
        return profileService.blockContact(blockContactRequest)
    }

    override fun unblockContact(userId: String): a_2 {
        return contactsService.editContactRequest(userId, "REJECTED")
    }

    override fun sendContactRequest(user: ProfileDom): a_2 {
        return contactsService.updateContact(toContactRequestBody(user), user.id)
    }

    override fun deleteContact(id: String): a_2 {
        return contactsService.deleteContact(id)
    }

    override fun acceptContactRequest(user: ProfileDom): a_2 {
        return contactsService.createContact(toContactRequestBody(user))
    }

    /**
     * Rejection goes through editContactRequest with the status string REJECTED for the given user
     * id.
     */
    override fun rejectContactRequest(userId: String): a_2 {
        return contactsService.editContactRequest(userId, "REJECTED")
    }

    override fun fetchPendingContactRequests(): y_2<List<ProfileDom>> {
        return contactsService.fetchPendingContactRequests()
    }

    override fun cancelAllContactRequests(): a_2 {
        // Starts the cursor walk from the first page, with no user id, filter or cursor.
        return this.fetchContactsPages()
    }

    override fun fetchContacts(page: Int): y_2<PagedResponse<ContactResponse>> {
        return contactsService.fetchContactsPageResponse(page, null, null)
    }
}
