/*
 * Dagger factory that wraps the message service from its provider in a new MessageRemoteRepository
 * each time get is called.
 */
package com.evberio.android.app.dataremote.message.repositories;

import dagger.internal.Factory;

import com.evberio.android.app.network.api.services.MessageService;

import javax.inject.Provider;

public final class MessageRemoteRepository_Factory implements Factory<MessageRemoteRepository> {
  private final Provider<MessageService> messageServiceProvider;

  public MessageRemoteRepository_Factory(Provider<MessageService> messageServiceProvider) {
    this.messageServiceProvider = messageServiceProvider;
  }

  @Override
  public MessageRemoteRepository get() {
    return newInstance(messageServiceProvider.get());
  }

  /**
   * Static entry that builds the repository straight from a service instance, without a provider.
   */
  public static MessageRemoteRepository newInstance(MessageService messageService) {
    return new MessageRemoteRepository(messageService);
  }
}
