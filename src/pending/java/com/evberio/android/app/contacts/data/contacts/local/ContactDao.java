package com.evberio.android.app.contacts.data.contacts.local;

import androidx.lifecycle.z_2;

import com.evberio.android.app.contacts.data.contacts.local.model.ContactEntity;

import java.util.List;

/**
 * ContactDao_Impl implements this; the two id queries split rows on the stored isLinked flag.
 */
public interface ContactDao {
    e7.a_2 insert(ContactEntity contactEntity);

    e7.a_2 insertAll(List<ContactEntity> contacts);

    e7.a_2 deleteContact(String contactId);

    z_2<List<String>> getUnlinkedContactIds();

    z_2<List<String>> getLinkedContactIds();
}
