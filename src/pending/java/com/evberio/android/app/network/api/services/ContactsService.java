/*
 * Declares contact calls: create, update and delete a contact, answer a pending contact request,
 * and list contacts or pending requests. Contacts are read in pages of ContactResponse, using
 * length, cursor, sort criteria and a filter. fetchContactsPageResponseDefault can leave the
 * filter out depending on mask.
 */
package com.evberio.android.app.network.api.services;

import contactfilter.ContactFilter;

import com.evberio.android.app.content.model.profile.ProfileDom;
import com.evberio.android.app.dataremote.contacts.ContactRequestBody;
import com.evberio.android.app.dataremote.contacts.ContactResponse;
import com.evberio.android.app.radar.model.paging.PagedResponse;

import j7.f_2;
import j7.o_2;
import j7.p_2;
import j7.s_2;
import j7.t_2;

import java.util.List;

import r6.a_2;
import r6.y_2;

public interface ContactsService {
    @o_2("v4/contacts")
    a_2 createContact(@j7.a_2 ContactRequestBody contactRequestBody);

    @j7.b_2("v4/contacts/{id}")
    a_2 deleteContact(@s_2("id") String id);

    /**
     * status is sent as a plain string; nothing here limits which values are accepted.
     */
    @p_2("v4/contacts/links/pending/{id}")
    a_2 editContactRequest(@s_2("id") String id, @t_2("status") String status);

    /**
     * The path already carries expand=items.*.profile, so every item comes back with its profile,
     * and the four arguments are added next to it.
     */
    @f_2("v4/contacts?expand=items.*.profile")
    y_2<PagedResponse<ContactResponse>> fetchContactsPageResponse(@t_2("length") int length, @t_2("cursor") String cursor, @t_2("sort_criteria") String sortCriteria, @t_2("filter") ContactFilter filter);

    @f_2("v4/contacts/links/pending")
    y_2<List<ProfileDom>> fetchPendingContactRequests();

    /**
     * The argument order is the reverse of the path-first pattern used by deleteContact: body
     * first, then userId.
     */
    @p_2("v4/contacts/{userId}")
    a_2 updateContact(@j7.a_2 ContactRequestBody contactRequestBody, @s_2("userId") String userId);

    // Leaves the filter out when bit 8 of mask is set.
    public static y_2 fetchContactsPageResponseDefault(ContactsService contactsService, int length, String cursor, String sortCriteria, ContactFilter filter, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchContactsPageResponse");
        }
        // Bit 8 stands for the fourth parameter, filter. Length, cursor and sortCriteria are never
        // checked, so they always pass through. Example: mask 8 sends a null filter; mask 0 keeps
        // the caller's filter.
        if ((mask & 8) != 0) {
            filter = null;
        }
        return contactsService.fetchContactsPageResponse(length, cursor, sortCriteria, filter);
    }
}
