package com.evberio.android.app.contacts.data.contacts.local;

import androidx.lifecycle.z_2;

import com.evberio.android.app.contacts.data.contacts.remote.model.ContactResponse;
import com.evberio.android.app.core.data.model.PagedResponse;
import com.evberio.android.app.profile.data.model.ProfileDom;

import java.util.List;

public interface ContactsLocalSource {
    z_2<List<String>> getUnlinkedContactIds();

    z_2<List<String>> getLinkedContactIds();

    /**
     * Takes the whole paged response from fetchContactsPageResponse, not just its items.
     */
    e7.a_2 cacheContactsPage(PagedResponse<ContactResponse> pagedResponse);

    e7.a_2 deleteLocalContact(String userId);

    e7.a_2 saveContact(ProfileDom profileDom);
}
