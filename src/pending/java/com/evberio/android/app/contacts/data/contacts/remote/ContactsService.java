package com.evberio.android.app.contacts.data.contacts.remote;

import Y7.b_2;
import Y7.f_2;
import Y7.o_2;
import Y7.p_2;
import Y7.s_2;
import Y7.t_2;

import com.evberio.android.app.contacts.data.contacts.remote.model.ContactRequestBody;
import com.evberio.android.app.contacts.data.contacts.remote.model.ContactResponse;
import com.evberio.android.app.contacts.data.contacts.remote.model.PRContactsFilter;
import com.evberio.android.app.core.data.model.PagedResponse;
import com.evberio.android.app.profile.data.model.ProfileDom;

import e7.a_2;
import e7.y_2;

import java.util.List;

public interface ContactsService {
    // Fills in null for the filter when its bit is set in mask.
    static y_2 fetchContactsPageResponse$default(ContactsService service, int pageSize, String cursor, String sortCriteria, PRContactsFilter filter, int mask, Object handler) {
        // Any non-null handler throws; callers must pass null.
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchContactsPageResponse");
        }
        // Only bit 8 is read, so cursor and sort criteria always pass through unchanged. For
        // example, mask 8 sends a null filter, and mask 7 changes nothing.
        return service.fetchContactsPageResponse(pageSize, cursor, sortCriteria, (mask & 8) != 0 ? null : filter);
    }

    @o_2("v4/contacts")
    a_2 createContact(@Y7.a_2 ContactRequestBody contactRequestBody);

    @b_2("v4/contacts/{id}")
    a_2 deleteContact(@s_2("id") String contactId);

    @p_2("v4/contacts/{userId}")
    a_2 updateContact(@Y7.a_2 ContactRequestBody contactRequestObject, @s_2("userId") String userId);

    /**
     * The expand value is fixed in the path; the four arguments are sent separately under the
     * names given.
     */
    @f_2("v4/contacts?expand=items.*.profile")
    y_2<PagedResponse<ContactResponse>> fetchContactsPageResponse(@t_2("length") int pageSize, @t_2("cursor") String cursor, @t_2("sort_criteria") String sortCriteria, @t_2("filter") PRContactsFilter filter);

    @f_2("v4/contacts/links/pending")
    y_2<List<ProfileDom>> fetchPendingContactRequests();

    /**
     * The argument named accepted is sent as status unchanged; any string goes through.
     */
    @p_2("v4/contacts/links/pending/{id}")
    a_2 editContactRequest(@s_2("id") String id, @t_2("status") String accepted);
}
