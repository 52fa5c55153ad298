/*
 * Retrofit endpoints for contacts under v4/contacts: create, update and delete a contact, fetch
 * paged contact lists, and list or answer pending link requests. A static helper supplies the
 * default filter before calling the page fetch.
 */
package com.evberio.android.app.contacts.data.contacts.remote;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.evberio.android.app.contacts.data.contacts.remote.model.ContactRequestBody;
import com.evberio.android.app.contacts.data.contacts.remote.model.ContactResponse;
import com.evberio.android.app.contacts.data.contacts.remote.model.PRContactsFilter;
import com.evberio.android.app.core.data.model.PagedResponse;
import com.evberio.android.app.profile.data.model.ProfileDom;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

public interface ContactsService {
    // Fills in null for the filter when its bit is set in mask.
    static Single fetchContactsPageResponseDefault(ContactsService service, int pageSize, String cursor, String sortCriteria, PRContactsFilter filter, int mask, Object handler) {
        // Any non-null handler throws, so callers pass null.
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchContactsPageResponse");
        }
        // Only bit 8 is checked, and it nulls the filter. For example, mask 8 drops the filter
        // while mask 7 passes it unchanged, and pageSize, cursor and sort are always forwarded.
        return service.fetchContactsPageResponse(pageSize, cursor, sortCriteria, (mask & 8) != 0 ? null : filter);
    }

    @POST("v4/contacts")
    Completable createContact(@Body ContactRequestBody contactRequestBody);

    @DELETE("v4/contacts/{id}")
    Completable deleteContact(@Path("id") String contactId);

    @PUT("v4/contacts/{userId}")
    Completable updateContact(@Body ContactRequestBody contactRequestObject, @Path("userId") String userId);

    /**
     * The fixed expand parameter asks the server to embed each item's profile in the page,
     * alongside the length, cursor, sort and filter query values.
     */
    @GET("v4/contacts?expand=items.*.profile")
    Single<PagedResponse<ContactResponse>> fetchContactsPageResponse(@Query("length") int pageSize, @Query("cursor") String cursor, @Query("sort_criteria") String sortCriteria, @Query("filter") PRContactsFilter filter);

    @GET("v4/contacts/links/pending")
    Single<List<ProfileDom>> fetchPendingContactRequests();

    /**
     * The chosen answer goes in the status query parameter, and the pending request is named by id
     * in the path.
     */
    @PUT("v4/contacts/links/pending/{id}")
    Completable editContactRequest(@Path("id") String id, @Query("status") String accepted);
}
