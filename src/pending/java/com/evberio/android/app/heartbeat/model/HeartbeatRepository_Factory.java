/*
 * Builds HeartbeatRepository instances from a SessionService and an AccountProvider, each held
 * behind its own Provider. create stores the two providers, and get resolves both, then passes
 * them to newInstance.
 */
package com.evberio.android.app.heartbeat.model;

import factory.Factory;

import com.evberio.android.app.network.api.services.SessionService;

import javax.inject.Provider;

import account.AccountProvider;

public final class HeartbeatRepository_Factory implements Factory<HeartbeatRepository> {
  private Provider<SessionService> sessionServiceProvider;

  private Provider<AccountProvider> accountProvider;

  /**
   * The fields are assigned only here, so this is the path that gives get non-null providers to
   * read.
   */
  public static HeartbeatRepository_Factory create(Provider<SessionService> sessionServiceProvider,
      Provider<AccountProvider> accountProvider) {
    HeartbeatRepository_Factory factory = new HeartbeatRepository_Factory();
    factory.sessionServiceProvider = sessionServiceProvider;
    factory.accountProvider = accountProvider;
    return factory;
  }

  @Override
  public HeartbeatRepository get() {
    // Both providers are asked for a value on every get call, so nothing is cached between calls.
    return newInstance(sessionServiceProvider.get(), accountProvider.get());
  }

  public static HeartbeatRepository newInstance(SessionService sessionService,
      AccountProvider accountProvider) {
    return new HeartbeatRepository(sessionService, accountProvider);
  }
}
