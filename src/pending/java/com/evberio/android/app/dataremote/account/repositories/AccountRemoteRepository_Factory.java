/*
 * Dagger factory that builds an AccountRemoteRepository from an account service and an
 * online-status service. It holds one provider for each dependency. Every get call pulls a fresh
 * value from both providers and passes them to newInstance, which is the only place here that
 * calls the constructor.
 */
package com.evberio.android.app.dataremote.account.repositories;

import dagger.internal.Factory;

import com.evberio.android.app.network.api.services.AccountService;
import com.evberio.android.app.network.api.services.OnlineStatusService;

import javax.inject.Provider;

public final class AccountRemoteRepository_Factory implements Factory<AccountRemoteRepository> {
  private final Provider<AccountService> accountServiceProvider;

  private final Provider<OnlineStatusService> onlineStatusServiceProvider;

  public AccountRemoteRepository_Factory(Provider<AccountService> accountServiceProvider,
      Provider<OnlineStatusService> onlineStatusServiceProvider) {
    this.accountServiceProvider = accountServiceProvider;
    this.onlineStatusServiceProvider = onlineStatusServiceProvider;
  }

  @Override
  public AccountRemoteRepository get() {
    // A new repository is built on every call; the arguments follow the constructor's parameter
    // order.
    return newInstance(accountServiceProvider.get(), onlineStatusServiceProvider.get());
  }

  public static AccountRemoteRepository newInstance(AccountService accountService,
      OnlineStatusService onlineStatusService) {
    return new AccountRemoteRepository(accountService, onlineStatusService);
  }
}
