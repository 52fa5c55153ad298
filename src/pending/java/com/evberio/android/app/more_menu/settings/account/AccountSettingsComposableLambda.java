/*
 * Renders the primary toolbar title from the account_name string resource.
 * AccountSettingsComposables wraps the shared instance under the same numeric key seen below. The
 * generic invoke casts its arguments and delegates to invokeComposable.
 */
package com.evberio.android.app.more_menu.settings.account;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.evberio.android.app.R;
import com.evberio.android.app.core.ui.components.compose.views.DsToolbarPrimaryTitleKt;

import unsigned.s_2;

import app.functional.p_2;

final class AccountSettingsComposableLambda implements p_2 {
  /**
   * Holds no state, so one shared instance is reused.
   */
  public static final AccountSettingsComposableLambda instance = new AccountSettingsComposableLambda();

  public final void invokeComposable(Composer $composer, int $changed) {
    // nothing changed and the composer may skip: skip this group
    if ((($changed & 3) == 2) && $composer.i()) {
      $composer.J();
      return;
    }

    // Guards this call and the closing call below with the same check; keep them paired.
    if (ComposerKt.J()) {
      ComposerKt.S(-2083153933, $changed, -1, "com.evberio.android.app.more_menu.settings.account.ComposableSingletons$AnalyticsScreenKt.lambda-1.<anonymous> (AnalyticsScreen.kt:64)");
    }

    DsToolbarPrimaryTitleKt.DsToolbarPrimaryTitle(R.string.account_name, $composer, 6);

    if (ComposerKt.J()) {
      ComposerKt.R();
    }
  }

  @Override
  public Object invoke(Object p1, Object p2) {
    // A non-Composer first argument or non-Number second argument throws ClassCastException.
    invokeComposable((Composer) p1, ((Number) p2).intValue());
    return s_2.a;
  }
}
