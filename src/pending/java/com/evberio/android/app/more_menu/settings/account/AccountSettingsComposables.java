/*
 * Creates the account settings title content once, from AccountSettingsComposableLambda's shared
 * instance, and hands it out through a getter.
 */
package com.evberio.android.app.more_menu.settings.account;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import unsigned.s_2;

import app.functional.p_2;

public final class AccountSettingsComposables {
  public static final AccountSettingsComposables instance = new AccountSettingsComposables();

  /**
   * The getter name says analytics, yet the content renders the account_name title; the key
   * matches the lambda's own call.
   */
  private static p_2<Composer, Integer, s_2> analyticsLambda = (p_2<Composer, Integer, s_2>) (p_2) ComposableLambdaKt.c(-2083153933, false, AccountSettingsComposableLambda.instance);

  public final p_2<Composer, Integer, s_2> getAnalyticsLambda() {
    return analyticsLambda;
  }
}
