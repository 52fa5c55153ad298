/*
 * Dagger factory for ContactsRemoteRepository. It keeps providers for the contacts service, the
 * profile service and the local contact data source. On each get it asks every provider for a
 * value and forwards all three, in constructor order, to newInstance.
 */
package com.evberio.android.app.dataremote.contacts;

import dagger.internal.Factory;

import com.evberio.android.app.network.api.services.ContactsService;
import com.evberio.android.app.network.api.services.ProfileService;

import javax.inject.Provider;

import contactlocal.ContactLocalDataSource;

public final class ContactsRemoteRepository_Factory implements Factory<ContactsRemoteRepository> {
  private final Provider<ContactsService> contactsServiceProvider;

  private final Provider<ProfileService> profileServiceProvider;

  private final Provider<ContactLocalDataSource> contactLocalDataSourceProvider;

  public ContactsRemoteRepository_Factory(Provider<ContactsService> contactsServiceProvider,
      Provider<ProfileService> profileServiceProvider,
      Provider<ContactLocalDataSource> contactLocalDataSourceProvider) {
    this.contactsServiceProvider = contactsServiceProvider;
    this.profileServiceProvider = profileServiceProvider;
    this.contactLocalDataSourceProvider = contactLocalDataSourceProvider;
  }

  @Override
  public ContactsRemoteRepository get() {
    // Every call builds a new repository, so any sharing of instances depends on what the
    // providers themselves return.
    return newInstance(contactsServiceProvider.get(), profileServiceProvider.get(), contactLocalDataSourceProvider.get());
  }

  /**
   * Static so that callers can build the repository directly from ready values without going
   * through providers.
   */
  public static ContactsRemoteRepository newInstance(ContactsService contactsService,
      ProfileService profileService, ContactLocalDataSource contactLocalDataSource) {
    return new ContactsRemoteRepository(contactsService, profileService, contactLocalDataSource);
  }
}
