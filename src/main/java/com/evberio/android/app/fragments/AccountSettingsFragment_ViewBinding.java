/*
 * Connects AccountSettingsFragment to its inflated layout. The constructor looks up each required
 * view in source, assigns it to the matching package-visible fragment field, and gives four
 * clickable rows debounced listeners that forward to target.onClick. unbind clears those fields,
 * removes the listeners and drops the target, and it may run only once.
 */
package com.evberio.android.app.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evberio.android.app.R;
import com.evberio.android.app.widget.CustomSwitch;

public class AccountSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind is detected through this null.
   */
  private AccountSettingsFragment target;

  /**
   * The four clickable views are kept so unbind can remove their listeners.
   */
  private View passwordView;

  private View deleteProfileView;

  private View paymentHistoryView;

  private View changeEmailView;

  public AccountSettingsFragment_ViewBinding(final AccountSettingsFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is missing from source or the view has the wrong type;
    // the quoted text names the field in that error.
    target.mSettingsAccountTitle = Utils.findRequiredViewAsType(source, R.id.settings_account_title, "field 'mSettingsAccountTitle'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.settings_password, "field 'mSettingsPassword' and method 'onClick'");
    target.mSettingsPassword = Utils.castView(view, R.id.settings_password, "field 'mSettingsPassword'", TextView.class);
    passwordView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding them to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_delete_profile, "field 'mSettingDeleteProfile' and method 'onClick'");
    target.mSettingDeleteProfile = Utils.castView(view, R.id.setting_delete_profile, "field 'mSettingDeleteProfile'", TextView.class);
    deleteProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Looked up from the whole root by the generic title and checkbox ids.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mCheckbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckbox'", CustomSwitch.class);
    view = Utils.findRequiredView(source, R.id.setting_plus_paymenthistory, "field 'mSettingPlusPaymenthistory' and method 'onClick'");
    target.mSettingPlusPaymenthistory = Utils.castView(view, R.id.setting_plus_paymenthistory, "field 'mSettingPlusPaymenthistory'", TextView.class);
    paymentHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.settings_edit_spinner, "field 'mProgressBar'", ProgressBar.class);
    // Bound as a plain View because it is only shown or hidden.
    target.mSettingPlusPaymenthistorySeparator = Utils.findRequiredView(source, R.id.setting_plus_paymenthistory_separator, "field 'mSettingPlusPaymenthistorySeparator'");
    view = Utils.findRequiredView(source, R.id.settings_change_email, "field 'mSettingsChangeEmail' and method 'onClick'");
    target.mSettingsChangeEmail = Utils.castView(view, R.id.settings_change_email, "field 'mSettingsChangeEmail'", ChangeEmailMenuItemView.class);
    changeEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These two get no listener here; the fragment's setupAdConsent and setupAdsOffSwitch attach
    // listeners themselves when consent is required.
    target.setAdsOff = Utils.findRequiredViewAsType(source, R.id.settings_switch_ads_off, "field 'setAdsOff'", ViewGroup.class);
    target.adConsentDialog = Utils.findRequiredViewAsType(source, R.id.ad_consent_dialog, "field 'adConsentDialog'", TextView.class);
  }

  @Override
  public void unbind() {
    AccountSettingsFragment target = this.target;
    // Calling unbind twice throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSettingsAccountTitle = null;
    target.mSettingsPassword = null;
    target.mSettingDeleteProfile = null;
    target.mTitle = null;
    target.mCheckbox = null;
    target.mSettingPlusPaymenthistory = null;
    target.mProgressBar = null;
    target.mSettingPlusPaymenthistorySeparator = null;
    target.mSettingsChangeEmail = null;
    target.setAdsOff = null;
    target.adConsentDialog = null;

    // Removing the listeners drops their captured reference to the fragment.
    passwordView.setOnClickListener(null);
    passwordView = null;
    deleteProfileView.setOnClickListener(null);
    deleteProfileView = null;
    paymentHistoryView.setOnClickListener(null);
    paymentHistoryView = null;
    changeEmailView.setOnClickListener(null);
    changeEmailView = null;
  }
}
