/*
 * Local cache contract for contacts: it stores a fetched page of server responses, saves or
 * deletes single contacts, and exposes linked and unlinked id lists as LiveData.
 */
package com.evberio.android.app.contacts.data.contacts.local;

import androidx.lifecycle.LiveData;
import io.reactivex.rxjava3.core.Completable;

import com.evberio.android.app.contacts.data.contacts.remote.model.ContactResponse;
import com.evberio.android.app.core.data.model.PagedResponse;
import com.evberio.android.app.profile.data.model.ProfileDom;

import java.util.List;

public interface ContactsLocalSource {
    LiveData<List<String>> getUnlinkedContactIds();

    LiveData<List<String>> getLinkedContactIds();

    /**
     * Takes the server's paged response as is, so mapping ContactResponse to stored rows is the
     * implementation's job.
     */
    Completable cacheContactsPage(PagedResponse<ContactResponse> pagedResponse);

    Completable deleteLocalContact(String userId);

    Completable saveContact(ProfileDom profileDom);
}
