/*
 * Turns one page of contact responses into radar contact items, publishes them on the repository's
 * contacts LiveData, and then completes at once. Contacts that yield no profile are dropped.
 */
package com.evberio.android.app.radar.discover.model

import com.evberio.android.app.dataremote.contacts.ContactResponse
import com.evberio.android.app.dataremote.contacts.toProfileDom
import com.evberio.android.app.radar.model.paging.PagedResponse
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.functions.Function

internal class RefreshContactsMapper(
    private val repository: DiscoverRepository
) : Function<PagedResponse<ContactResponse>, CompletableSource> {

    override fun apply(contactsPage: PagedResponse<ContactResponse>): CompletableSource = toContactItems(contactsPage)

    private fun toContactItems(contactsPage: PagedResponse<ContactResponse>): CompletableSource {
        val contactItems = contactsPage.items.mapNotNull {
            val profileDom = it.toProfileDom()
            profileDom?.let {
                DiscoverRepository.getRadarItemFactory(repository).createRadarContactsItem(profileDom)
            }
        }

        // An empty result keeps the previous contacts. Setting value directly requires the main
        // thread, so apply must run there.
        if (contactItems.isNotEmpty()) {
            DiscoverRepository.getContacts(repository).value = contactItems
        }
        return Completable.complete()
    }
}
