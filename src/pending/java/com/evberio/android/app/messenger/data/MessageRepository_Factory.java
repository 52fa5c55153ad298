/*
 * Builds MessageRepository instances from five Provider fields. get() reads one value from each
 * provider at call time and passes them to newInstance. newInstance calls the MessageRepository
 * constructor in a fixed order: account, remote, local, profile, contacts. The fields are declared
 * in a different order, so each value is matched by role, not by position.
 */
package com.evberio.android.app.messenger.data;

import account.AccountProvider;

import W5.d_2;

import com.evberio.android.app.dataremote.MessageRemoteDataSource;
import com.evberio.android.app.datasources.contact.ContactDataSource;
import com.evberio.android.app.network.api.services.ProfileService;

import javax.inject.Provider;

import messagelocal.MessageLocalDataSource;

public final class MessageRepository_Factory implements d_2<MessageRepository> {
    private Provider<AccountProvider> accountProvider;
    private Provider<ContactDataSource> contactsDataSourceProvider;
    private Provider<MessageLocalDataSource> messageLocalDataSourceProvider;
    private Provider<MessageRemoteDataSource> messageRemoteDataSourceProvider;
    private Provider<ProfileService> profileServiceProvider;

    /**
     * Callers must pass the providers in this order; each one is stored in the field for the same
     * role.
     */
    public MessageRepository_Factory(Provider<AccountProvider> accountProvider, Provider<MessageRemoteDataSource> messageRemoteDataSourceProvider, Provider<MessageLocalDataSource> messageLocalDataSourceProvider, Provider<ProfileService> profileServiceProvider, Provider<ContactDataSource> contactsDataSourceProvider) {
        this.accountProvider = accountProvider;
        this.messageRemoteDataSourceProvider = messageRemoteDataSourceProvider;
        this.messageLocalDataSourceProvider = messageLocalDataSourceProvider;
        this.profileServiceProvider = profileServiceProvider;
        this.contactsDataSourceProvider = contactsDataSourceProvider;
    }

    /**
     * Lets a caller that already holds all five dependencies build a repository without providers;
     * the argument order must match the MessageRepository constructor.
     */
    public static MessageRepository newInstance(AccountProvider accountProvider, MessageRemoteDataSource messageRemoteDataSource, MessageLocalDataSource messageLocalDataSource, ProfileService profileService, ContactDataSource contactsDataSource) {
        return new MessageRepository(accountProvider, messageRemoteDataSource, messageLocalDataSource, profileService, contactsDataSource);
    }

    @Override
    public MessageRepository get() {
        // Every call asks each provider again and creates a new MessageRepository. Whether
        // repositories share dependencies depends on how the providers themselves are scoped.
        return newInstance(this.accountProvider.get(), this.messageRemoteDataSourceProvider.get(), this.messageLocalDataSourceProvider.get(), this.profileServiceProvider.get(), this.contactsDataSourceProvider.get());
    }
}
