package com.evberio.android.app.contacts.data.contacts_folder.data;

import Y7.b_2;
import Y7.f_2;
import Y7.o_2;
import Y7.p_2;
import Y7.s_2;

import com.evberio.android.app.contacts.data.contacts_folder.data.model.ContactFolderResponse;
import com.evberio.android.app.contacts.data.contacts_folder.data.model.CreateOrEditContactFolderRequest;

import e7.a_2;
import e7.y_2;

import java.util.List;

/**
 * Create and edit share one request type. Edit and delete address a single folder by the id placed
 * in the path.
 */
public interface ContactsFolderService {
    @f_2("v4/contacts/tags")
    y_2<List<ContactFolderResponse>> fetchContactFolder();

    @o_2("v4/contacts/tags")
    a_2 createFolder(@Y7.a_2 CreateOrEditContactFolderRequest createOrEditContactFolderRequest);

    @b_2("v4/contacts/tags/{id}")
    a_2 deleteFolder(@s_2("id") String id);

    @p_2("v4/contacts/tags/{id}")
    a_2 editFolder(@s_2("id") String id, @Y7.a_2 CreateOrEditContactFolderRequest createOrEditContactFolderRequest);
}
