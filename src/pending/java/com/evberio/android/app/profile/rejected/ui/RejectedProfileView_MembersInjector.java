/*
 * Fills three fields of a RejectedProfileView when injectMembers runs, taking each value from a
 * provider stored by the constructor and passing it to a public static setter.
 */
package com.evberio.android.app.profile.rejected.ui;

import dagger.MembersInjector;

import app.account.db.AccountProvider;
import support.zendesk.ZendeskConfigurator;

import javax.inject.Provider;

/**
 * Each method assigns a dependency directly to a field of the view, so the field names here must
 * match the view's.
 */
public final class RejectedProfileView_MembersInjector implements MembersInjector<RejectedProfileView> {
  private final Provider<AccountProvider> routerProvider;

  private final Provider<AccountRejectionViewModel> viewModelProvider;

  private final Provider<ZendeskConfigurator> zendeskHelperProvider;

  public RejectedProfileView_MembersInjector(Provider<AccountProvider> routerProvider,
      Provider<AccountRejectionViewModel> viewModelProvider,
      Provider<ZendeskConfigurator> zendeskHelperProvider) {
    this.routerProvider = routerProvider;
    this.viewModelProvider = viewModelProvider;
    this.zendeskHelperProvider = zendeskHelperProvider;
  }

  @Override
  public void injectMembers(RejectedProfileView instance) {
    // Each provider is queried once per call, in this order, and a throw partway leaves the
    // earlier fields already set.
    injectRouter(instance, routerProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    // The zendeskHelperProvider value reaches the view through injectTracker, which writes it into
    // zendeskHelper.
    injectTracker(instance, zendeskHelperProvider.get());
  }

  /**
   * The AccountProvider from routerProvider ends up in the view's accountProvider field.
   */
  public static void injectRouter(RejectedProfileView instance, AccountProvider router) {
    instance.accountProvider = router;
  }

  public static void injectViewModel(RejectedProfileView instance, AccountRejectionViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectTracker(RejectedProfileView instance,
      ZendeskConfigurator zendeskHelper) {
    instance.zendeskHelper = zendeskHelper;
  }
}
