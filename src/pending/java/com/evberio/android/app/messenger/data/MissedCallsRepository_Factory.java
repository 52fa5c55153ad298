/*
 * Creates MissedCallsRepository instances from a provider of VideoChatService. get() takes a
 * service from the provider on each call and passes it to newInstance, which calls the
 * constructor; create() is a static way to build the factory itself.
 */
package com.evberio.android.app.messenger.data;

import com.evberio.android.app.network.api.services.VideoChatService;

import f8.Factory;

import javax.inject.Provider;

/**
 * A {@link Factory} for {@link MissedCallsRepository}.
 */
public final class MissedCallsRepository_Factory implements Factory<MissedCallsRepository> {
  private Provider<VideoChatService> serviceProvider;

  public MissedCallsRepository_Factory(Provider<VideoChatService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  public static MissedCallsRepository_Factory create(Provider<VideoChatService> serviceProvider) {
    return new MissedCallsRepository_Factory(serviceProvider);
  }

  @Override
  public MissedCallsRepository get() {
    // Builds a new repository on every call; nothing is cached here.
    return newInstance(serviceProvider.get());
  }

  /** Proxies {@link MissedCallsRepository#MissedCallsRepository}. */
  public static MissedCallsRepository newInstance(VideoChatService service) {
    return new MissedCallsRepository(service);
  }
}
