/*
 * Dagger factory for MessageTemplateRemoteRepository. Each get call takes the message templates
 * service from its provider and passes it to newInstance, which builds a fresh repository.
 */
package com.evberio.android.app.dataremote.messagetemplate.repositories;

import dagger.internal.Factory;

import com.evberio.android.app.network.api.services.MessageTemplatesService;

import javax.inject.Provider;

public final class MessageTemplateRemoteRepository_Factory implements Factory<MessageTemplateRemoteRepository> {
  private final Provider<MessageTemplatesService> messageTemplatesServiceProvider;

  public MessageTemplateRemoteRepository_Factory(
      Provider<MessageTemplatesService> messageTemplatesServiceProvider) {
    this.messageTemplatesServiceProvider = messageTemplatesServiceProvider;
  }

  @Override
  public MessageTemplateRemoteRepository get() {
    return newInstance(messageTemplatesServiceProvider.get());
  }

  /**
   * Lets callers build the repository directly from a service instance they already have.
   */
  public static MessageTemplateRemoteRepository newInstance(
      MessageTemplatesService messageTemplatesService) {
    return new MessageTemplateRemoteRepository(messageTemplatesService);
  }
}
