/*
 * Declares the contacts data contract that screens depend on: local link-state queries, contact
 * changes and request handling as RxJava calls, and a paged contact stream as a Kotlin Flow. A
 * static helper fills in defaults for the page fetch and then forwards to the instance method.
 */
package com.evberio.android.app.contacts.data.contacts;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;

import com.evberio.android.app.contacts.data.contacts.remote.model.PRContactsFilter;
import com.evberio.android.app.talvotia.core.data.model.RadarItem;
import com.evberio.android.app.profile.data.model.ProfileDom;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlow;

/**
 * The contacts data source that the screens take; {@link ContactsRepository} implements it.
 */
public interface ContactsDataSource {
    // Fills in null for every argument whose bit is set in mask.
    static Completable fetchContactsPageDefault(ContactsDataSource repository, String cursor, PRContactsFilter contactsFilter, String sortCriteria, int mask, Object handler) {
        // Any non-null handler throws, so callers must always pass null here.
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchContacts");
        }
        // Bit 1 clears cursor, bit 2 clears the filter and bit 4 clears the sort criteria. For
        // example, mask 5 sends a null cursor and a null sort but keeps the given filter, and mask
        // 0 forwards all three unchanged.
        return repository.fetchContactsPage((mask & 1) != 0 ? null : cursor, (mask & 2) != 0 ? null : contactsFilter, (mask & 4) != 0 ? null : sortCriteria);
    }

    LiveData<List<String>> getUnlinkedContactIds();

    LiveData<List<String>> getLinkedContactIds();

    Completable unlinkContact(String userId);

    Completable addContact(ProfileDom profileDom);

    Completable deleteContact(String userId);

    Completable removeContact(ProfileDom profileDom);

    Completable acceptContactRequest(String userId);

    Single<List<ProfileDom>> fetchPendingContactRequests();

    Completable fetchContactsPage(String cursor, PRContactsFilter contactsFilter, String sortCriteria);

    /**
     * The blocked toggle and the profile predicate arrive as StateFlows, so the pager can read
     * their current values and respond to changes without the caller building a new Flow.
     */
    Flow<PagingData<RadarItem>> pagedContacts(PagingConfig config, StateFlow<Boolean> showBlocked, StateFlow<Function1<ProfileDom, Boolean>> contactsFilter);

    Completable updateContactStatus(String userId, String status);
}
