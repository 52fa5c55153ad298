/*
 * Room access contract for cached contact rows: it inserts single rows or batches, deletes rows by
 * user id, and observes the ids split by their linked flag.
 */
package com.evberio.android.app.contacts.data.contacts.local;

import androidx.lifecycle.LiveData;

import io.reactivex.rxjava3.core.Completable;

import com.evberio.android.app.contacts.data.contacts.local.model.ContactEntity;

import java.util.List;

public interface ContactDao {
    Completable insert(ContactEntity contactEntity);

    Completable insertAll(List<ContactEntity> contacts);

    Completable deleteContact(String contactId);

    LiveData<List<String>> getUnlinkedContactIds();

    LiveData<List<String>> getLinkedContactIds();
}
