package com.evberio.android.app.profile.rejected.ui;

import dagger.MembersInjector;

import app.account.db.AccountProvider;
import support.zendesk.ZendeskConfigurator;

/**
 * Each method assigns a dependency directly to a field of the view, so the field names here must
 * match the view's.
 */
public final class RejectedProfileView_MembersInjector implements MembersInjector<RejectedProfileView> {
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
