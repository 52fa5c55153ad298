package com.evberio.android.app.contacts.data.contacts;

import androidx.lifecycle.z_2;
import androidx.paging.C_2;
import androidx.paging.PagingData;

import com.evberio.android.app.contacts.data.contacts.remote.model.PRContactsFilter;
import com.evberio.android.app.talvotia.core.data.model.RadarItem;
import com.evberio.android.app.profile.data.model.ProfileDom;

import e7.a_2;
import e7.y_2;

import java.util.List;

import kotlinx.coroutines.flow.h_2;

import app.functional.l_2;

public interface ContactsRepository2 {
    // Fills in null for every argument whose bit is set in mask.
    static a_2 fetchContactsPage$default(ContactsRepository2 repository, String cursor, PRContactsFilter contactsFilter, String sortCriteria, int mask, Object handler) {
        // Any non-null handler throws, so callers must always pass null here.
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchContacts");
        }
        // Bits map by position: 1 clears cursor, 2 clears filter, 4 clears sort criteria. For
        // example, mask 5 nulls cursor and sort criteria and keeps only the filter.
        return repository.fetchContactsPage((mask & 1) != 0 ? null : cursor, (mask & 2) != 0 ? null : contactsFilter, (mask & 4) != 0 ? null : sortCriteria);
    }

    z_2<List<String>> getUnlinkedContactIds();

    z_2<List<String>> getLinkedContactIds();

    a_2 unlinkContact(String userId);

    a_2 addContact(ProfileDom profileDom);

    a_2 deleteContact(String userId);

    a_2 removeContact(ProfileDom profileDom);

    a_2 acceptContactRequest(String userId);

    y_2<List<ProfileDom>> fetchPendingContactRequests();

    a_2 fetchContactsPage(String cursor, PRContactsFilter contactsFilter, String sortCriteria);

    kotlinx.coroutines.flow.c_2<PagingData<RadarItem>> pagedContacts(C_2 config, h_2<Boolean> hPremium, h_2<l_2<ProfileDom, Boolean>> hFilterPredicate);

    a_2 updateContactStatus(String userId, String status);
}
