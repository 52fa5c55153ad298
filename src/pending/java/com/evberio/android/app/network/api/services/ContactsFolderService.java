/*
 * Declares create, delete, edit and list calls for contact folders, which sit under the contacts
 * tags path. Create and edit send the same CreateOrEditContactFolderRequest body.
 */
package com.evberio.android.app.network.api.services;

import com.evberio.android.app.dataremote.contacts.contactfolder.ContactFolderResponse;
import com.evberio.android.app.dataremote.contacts.contactfolder.CreateOrEditContactFolderRequest;

import j7.b_2;
import j7.f_2;
import j7.o_2;
import j7.p_2;
import j7.s_2;

import java.util.List;

import r6.a_2;
import r6.y_2;

public interface ContactsFolderService {
    @o_2("v4/contacts/tags")
    a_2 createFolder(@j7.a_2 CreateOrEditContactFolderRequest createOrEditContactFolderRequest);

    @b_2("v4/contacts/tags/{id}")
    a_2 deleteFolder(@s_2("id") String id);

    @p_2("v4/contacts/tags/{id}")
    a_2 editFolder(@s_2("id") String id, @j7.a_2 CreateOrEditContactFolderRequest createOrEditContactFolderRequest);

    /**
     * Returns every folder in one list and takes no paging arguments.
     */
    @f_2("v4/contacts/tags")
    y_2<List<ContactFolderResponse>> fetchContactFolder();
}
