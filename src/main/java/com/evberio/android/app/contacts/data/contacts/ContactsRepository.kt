/*
 * Builds the contacts list shown to the user and carries out single contact actions against the
 * remote data source. In pagedContacts, a Pager picks a paging source each time it creates one,
 * depending on whether blocked contacts are shown. Each page is then filtered with the current
 * contact filter, and users are wrapped as contact items. Online and offline section headers, or
 * an empty-list placeholder, are inserted between items. Add, delete and remove run the remote
 * request first and touch the local store only after it completes. The other calls delegate
 * straight to the remote or local source.
 */
package com.evberio.android.app.contacts.data.contacts

import androidx.lifecycle.LiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.filter
import androidx.paging.insertSeparators
import androidx.paging.map
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.contacts.data.contacts.local.ContactsLocalSource
import com.evberio.android.app.contacts.data.contacts.remote.ContactsService
import com.evberio.android.app.contacts.data.contacts.remote.model.BlockContactRequest
import com.evberio.android.app.contacts.data.contacts.remote.model.PRContactsFilter
import com.evberio.android.app.talvotia.core.data.model.RadarContactsItem
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem
import com.evberio.android.app.profile.data.ProfileService
import com.evberio.android.app.profile.data.model.ProfileDom
import contacts.repository.ContactsRemoteDataSource
import dagger.Lazy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import app.radar.adapter.RadarItemFactory

/**
 *  The ContactsRepository transforms the domain objects ([ProfileDom]) into
 *  RadarItems, aimed at presenting contacts in a paginated format to the user.
 *  It is also where the single contacts requests toward the local database are saved (after a successful API call)
 */
class ContactsRepository @Inject constructor(
    private val localDataSource: ContactsLocalSource,
    private val remoteDataSource: ContactsRemoteDataSource,
    private val profileService: ProfileService,
    private val contactsService: ContactsService,
    private val radarItemFactory: Lazy<RadarItemFactory>
) : ContactsDataSource {

    // Paginated contacts with RadarItems.
    override fun pagedContacts(
        config: PagingConfig,
        showBlocked: StateFlow<Boolean>,
        contactsFilter: StateFlow<(ProfileDom) -> Boolean>
    ): Flow<PagingData<RadarItem>> {
        // The factory runs whenever Pager needs a fresh source, on first collection and on each
        // invalidation. showBlocked is read anew each time, so a change takes effect when the
        // source is next recreated.
        val pager = Pager(
            config = config,
            pagingSourceFactory = {
                createPagingSource(showBlocked, config)
            }
        )

        // contactsFilter is read, not collected. Each page uses the filter value current when it
        // is transformed, and changing the filter alone produces no new emission.
        return pager.flow.map { pagingData ->
            pagingData
                .filter { item -> (contactsFilter.value)(item.user) }
                .map { item -> radarItemFactory.get().createRadarContactsItem(item.user) }
                .insertSeparators { before: RadarItem?, after: RadarItem? ->
                    when {
                        // Example: for [online A, online B, offline C] the pass yields the
                        // came-online header, A, B, the went-offline header, C, and nothing after
                        // C. A step from offline to online gets no header.
                        isCameOnline(before, after) ->
                            radarItemFactory.get().createRadarContactsHeaderItem(R.string.contacts_came_online_title)

                        isWentOffline(before, after) ->
                            radarItemFactory.get().createRadarContactsHeaderItem(R.string.contacts_went_offline_title)

                        // Both neighbours are null only when the whole filtered list is empty, and
                        // then a single placeholder item is shown.
                        isBothNull(before, after) ->
                            radarItemFactory.get().createEmptyUserListItem()

                        else -> null
                    }
                }
        }
    }

    private fun createPagingSource(
        showBlocked: StateFlow<Boolean>,
        config: PagingConfig
    ): PagingSource<String, RadarUserItem> {
        // In blocked mode pages come straight from the profile service. Otherwise
        // ContactsPagingSource also gets the local source and the contacts service.
        return if (showBlocked.value) {
            // radarItemFactory is a Dagger Lazy: the factory is created on the first get() and the
            // same instance is returned afterwards.
            BlockedContactsPagingSource(
                profileService,
                radarItemFactory.get(),
                config.pageSize
            )
        } else {
            ContactsPagingSource(
                localDataSource,
                contactsService,
                radarItemFactory.get(),
                config.pageSize
            )
        }
    }

    override fun getUnlinkedContactIds(): LiveData<List<String>> {
        return localDataSource.unlinkedContactIds
    }

    override fun getLinkedContactIds(): LiveData<List<String>> {
        return localDataSource.linkedContactIds
    }

    // Decide which separator goes between two neighbouring items.
    private fun isBothNull(before: RadarItem?, after: RadarItem?) =
        before == null && after == null

    /**
     * True between an online item and a following offline one, or above a first item that is
     * offline. An all-offline list therefore gets only the went-offline header at the top.
     */
    private fun isWentOffline(before: RadarItem?, after: RadarItem?): Boolean {
        return (before is RadarContactsItem && after is RadarContactsItem && OnlineStatus.isOnline(before.user.onlineStatus) && !OnlineStatus.isOnline(
            after.user.onlineStatus
        ))
                || (before == null && after is RadarContactsItem && !OnlineStatus.isOnline(after.user.onlineStatus))
    }

    /**
     * Only matches at the head of the list: the came-online header goes above the first item when
     * that item is online.
     */
    private fun isCameOnline(before: RadarItem?, after: RadarItem?) =
        before == null && after is RadarContactsItem && OnlineStatus.isOnline(after.user.onlineStatus)

    override fun unlinkContact(userId: String): Completable {
        return remoteDataSource.rejectContactRequest(userId)
    }

    /**
     * defer postpones saveContact until the remote create completes, so a failed request leaves
     * the local store untouched.
     */
    override fun addContact(user: ProfileDom): Completable {
        return remoteDataSource.createContact(user)
            .andThen(Completable.defer { localDataSource.saveContact(user) })
    }

    /**
     * deleteLocalContact is called while the chain is built, but its Completable is subscribed
     * only after the remote delete completes. A remote error skips the local delete.
     */
    override fun deleteContact(id: String): Completable {
        return remoteDataSource.deleteContact(id).andThen(
            localDataSource.deleteLocalContact(id)
        )
    }

    /**
     * Sends the profile as a remote update, then writes the same profile to the local store. The
     * deferral keeps the save from starting if the update fails.
     */
    override fun removeContact(user: ProfileDom): Completable {
        return remoteDataSource.updateContact(user)
            .andThen(
                Completable.defer {
                    localDataSource.saveContact(
                        user
                    )
                }
            )
    }

    override fun acceptContactRequest(userId: String): Completable {
        return remoteDataSource.acceptContactRequest(userId)
    }

    override fun fetchPendingContactRequests(): Single<List<ProfileDom>> {
        return remoteDataSource.fetchPendingContactRequests()
    }

    override fun fetchContactsPage(
        contactId: String?,
        filter: PRContactsFilter?,
        cursor: String?
    ): Completable {
        return remoteDataSource.fetchAllContacts()
    }

    override fun updateContactStatus(userId: String, status: String?): Completable {
        // status may be null and is passed into the request as is; the request goes out through
        // the remote block call.
        val request = BlockContactRequest(userId, status)
        return remoteDataSource.blockContact(request)
    }
}
