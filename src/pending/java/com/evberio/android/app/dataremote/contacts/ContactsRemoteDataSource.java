/*
 * Contract for remote contact operations: sending, accepting, rejecting and cancelling contact
 * requests, paging through contacts, deleting, blocking and unblocking. Actions return a_2, and
 * fetches return y_2 around their payload.
 */
package com.evberio.android.app.dataremote.contacts;

import com.evberio.android.app.content.model.profile.ProfileDom;
import com.evberio.android.app.radar.model.paging.PagedResponse;

import contactblocking.ContactBlockRequest;

import java.util.List;

import r6.a_2;
import r6.y_2;

public interface ContactsRemoteDataSource {
  a_2 sendContactRequest(ProfileDom profile);
  /**
   * page picks which slice of contacts comes back inside the PagedResponse.
   */
  y_2<PagedResponse<ContactResponse>> fetchContacts(int page);
  a_2 deleteContact(String userId);
  y_2<List<ProfileDom>> fetchPendingContactRequests();
  a_2 acceptContactRequest(ProfileDom profile);
  a_2 rejectContactRequest(String userId);
  a_2 cancelAllContactRequests();
  a_2 blockContact(ContactBlockRequest contactBlockRequest);
  a_2 unblockContact(String userId);
}
