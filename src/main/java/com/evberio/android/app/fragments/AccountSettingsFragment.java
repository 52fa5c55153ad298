/*
 * Shows the account settings screen for the account AccountManager currently holds. The payment
 * history row appears only for plus users, and the password and email rows are enabled only when
 * the credentials allow that change. The ads-off switch and the ad consent row appear only when
 * the consent manager says consent is required. Every tap lands in onClick, which refuses new
 * actions while changeInProgress is set. Password and email changes run through a chain of
 * dialogs: an optional current-password prompt yields Credentials, an edit dialog adds the new
 * value, and AccountApi.updateAccount sends it with a callback that holds this fragment.
 */
package com.evberio.android.app.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertDialog.Builder;
import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evberio.android.app.NavigationHelper;
import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.R;
import com.evberio.android.app.advertisement.consent.ui.AdConsentActivity;
import com.evberio.android.app.api.AccountApi;
import com.evberio.android.app.authentication.account.data.local.model.Credentials;
import com.evberio.android.app.authentication.account.data.local.model.PRAccount;
import com.evberio.android.app.authentication.account.data.local.model.PasswordBasedCredentials;
import com.evberio.android.app.billing.ui.payment_history.PaymentHistoryActivity;
import com.evberio.android.app.content.provider.AccountManager;
import com.evberio.android.app.core.utils.UiErrorHandler;
import com.evberio.android.app.core.utils.UiMessageHelper;
import com.evberio.android.app.tracking.TrackingConstants;
import com.evberio.android.app.utils.WidgetHelper;
import com.evberio.android.app.widget.CustomSwitch;

import timber.log.Timber;

public class AccountSettingsFragment extends Fragment implements View.OnClickListener {
    /**
     * The canonical class name is the log tag and is passed to UiErrorHandler with each reported
     * error.
     */
    private static final String TAG = AccountSettingsFragment.class.getCanonicalName();

    /**
     * The view fields below are filled by AccountSettingsFragment_ViewBinding during onCreateView
     * and set back to null by unbind in onDestroyView.
     */
    RelativeLayout mSettingsAccountTitle;

    TextView mSettingsPassword;

    TextView mSettingDeleteProfile;

    TextView mTitle;

    CustomSwitch mCheckbox;

    TextView mSettingPlusPaymenthistory;

    ProgressBar mProgressBar;

    View mSettingPlusPaymenthistorySeparator;

    ChangeEmailMenuItemView mSettingsChangeEmail;

    ViewGroup setAdsOff;

    TextView adConsentDialog;

    /**
     * Holds the loader that last delivered an email through onEmailLoaded.
     */
    Loader<Cursor> loader;
    /**
     * Read once per view creation in onViewCreated and may be null; showChangePasswordDialog and
     * askCurrentPassword read it later.
     */
    PRAccount account;
    /**
     * Set just before an update request is sent and cleared by hideProgress, showError or
     * onEmailLoaded; while it is true, onClick shows a message instead of acting.
     */
    private boolean changeInProgress;
    /**
     * The last email from onEmailLoaded; the email edit dialog is prefilled with it, or with an
     * empty string when it is null or empty.
     */
    private String newEmail;

    /**
     * Found inside the ads-off row by setupAdsOffSwitch; it stays null when consent is not
     * required, and in that case its click path is never wired.
     */
    private CompoundButton adsOffCheckbox;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.account_settings, container, false);
        // Binding fills the view fields and sends clicks on the four clickable rows to onClick;
        // the returned Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the view fields are null until the next onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        account = AccountManager.getInstance().getCurrentAccount();

        // A null account counts as not plus, so the row and its separator are hidden.
        if (account != null && account.isPlusUser()) {
            mSettingPlusPaymenthistory.setVisibility(View.VISIBLE);
            mSettingPlusPaymenthistorySeparator.setVisibility(View.VISIBLE);
        } else {
            mSettingPlusPaymenthistory.setVisibility(View.GONE);
            mSettingPlusPaymenthistorySeparator.setVisibility(View.GONE);
        }

        // Without an account or credentials, both change rows are disabled; a disabled row does
        // not deliver taps to onClick, so the later handlers can rely on account and credentials
        // being non-null.
        Credentials credentials = account != null ? account.getCredentials() : null;
        mSettingsPassword.setEnabled(credentials != null && credentials.canChangePassword());
        mSettingsChangeEmail.setEnabled(credentials != null && credentials.canChangeEmail());

        setupAdsOffSwitch();
        setupAdConsent();
    }

    /**
     * The cursor must be non-null; its extras are optional, and an exception is reported only when
     * one is stored under EXTRA_EXCEPTION.
     */
    public void showLoadError(Cursor c) {
        mSettingsChangeEmail.setEmailText(R.string.error_could_not_open_profile);

        if (c.getExtras() != null && c.getExtras().getSerializable("EXTRA_EXCEPTION") != null) {
            Exception ex = (Exception) c.getExtras().getSerializable("EXTRA_EXCEPTION");
            UiErrorHandler.showErrorMessage(getActivity(), getString(R.string.error_unknown_internal), TAG, ex, null);
        }
    }

    /**
     * Marks the end of a change: it clears the flag, hides the spinner, and records the email for
     * display and for the next edit dialog.
     */
    public void onEmailLoaded(Loader<Cursor> loader, String email) {
        changeInProgress = false;
        this.loader = loader;
        mProgressBar.setVisibility(View.GONE);
        newEmail = email;
        mSettingsChangeEmail.setEmailText(email);
    }

    /**
     * Package-private so the callback classes in this package can reach it; the message shown is
     * the password_no_match string, and e goes to the handler.
     */
    final void showError(Throwable e) {
        hideProgress();
        UiErrorHandler.showErrorMessage(getActivity(), getString(R.string.password_no_match), TAG, e, null);
    }

    private void showChangePasswordDialog() {
        // The lambda builds the new-password dialog only after credentials are known, whether they
        // came from the prompt or from the account itself.
        CredentialsCallback credentialsCallback = (newCredentials) -> {
            Builder builder = new Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            builder.setTitle(R.string.title_change_password_dialog);
            View view = inflater.inflate(R.layout.change_password_dialog, null);

            final EditText passwordText = (EditText) view.findViewById(R.id.password);
            final EditText passwordConfirmText = (EditText) view.findViewById(R.id.password_confirm);

            builder.setView(view);
            builder.setPositiveButton(R.string.button_change_dialog, (dialog, which) -> {
                final String password = passwordText.getText().toString();
                // Both fields must match exactly; on a mismatch a toast is shown and no request is
                // made.
                if (password.equals(passwordConfirmText.getText().toString())) {
                    // The flag is set before the request so that taps arriving while it runs are
                    // refused by onClick.
                    changeInProgress = true;
                    mProgressBar.setVisibility(View.VISIBLE);

                    try {
                        // The new password is added to the credentials as the "password"
                        // parameter, and PasswordChangeCallback gets the fragment and the plain
                        // password.
                        AccountApi.getInstance().updateAccount(
                                newCredentials.withParameter("password", password),
                                new PasswordChangeCallback(this, password));
                    } catch (Exception e) {
                        // Only exceptions thrown synchronously by updateAccount are caught here;
                        // they reset the flag and spinner before the toast.
                        hideProgress();
                        UiMessageHelper.showToastWithResId(getActivity(), R.string.password_no_match);
                    }
                } else {
                    UiMessageHelper.showToastWithResId(getActivity(), R.string.password_no_match);
                }
            });
            builder.setNegativeButton(android.R.string.no, null);
            // The positive button starts disabled; enabling it is left to ValidationWatcher on the
            // confirmation field.
            showValidatedDialog(builder, passwordConfirmText, passwordConfirmText);
        };

        // Some credentials let the password change skip the current-password prompt, in which case
        // the existing credentials go straight to the callback.
        Credentials credentials = account.getCredentials();
        if (credentials.requiresCurrentPassword()) {
            askCurrentPassword(credentialsCallback);
        } else {
            credentialsCallback.onCredentials(credentials);
        }
    }

    private void showDeleteProfileDialog() {
        // DeleteProfileDialogListener holds this fragment and handles the user's answer.
        WidgetHelper.showConfirmDialog(getActivity(),
                R.string.delete_profile_dialog_msg, new DeleteProfileDialogListener(this)).show();
    }

    /**
     * The switch is put back to unchecked right away, so it never stays on; turning ads off goes
     * through the plus screen with the HIDE_ADS source.
     */
    private void hideAds() {
        adsOffCheckbox.setChecked(false);
        NavigationHelper.showPlusScreen(getActivity(), TrackingConstants.SOURCE.HIDE_ADS);
    }

    /**
     * The flag is cleared on the calling thread, while the spinner change is posted to the UI
     * thread so callbacks on other threads can call this.
     */
    final void hideProgress() {
        changeInProgress = false;
        getActivity().runOnUiThread(() -> mProgressBar.setVisibility(View.GONE));
    }

    private void setupAdConsent() {
        // When consent is not required, the row is hidden and gets no click listener.
        if (!EvbeRioApplication.getInstance().getAppComponent().getAdvertisement().getConsentManager()
                .isRequired()) {
            adConsentDialog.setVisibility(View.GONE);
            return;
        }
        adConsentDialog.setOnClickListener(this);
    }

    private void setupAdsOffSwitch() {
        if (!EvbeRioApplication.getInstance().getAppComponent().getAdvertisement().getConsentManager()
                .isRequired()) {
            setAdsOff.setVisibility(View.GONE);
            return;
        }
        // The ads-off row is a shared layout, so its generic title and checkbox are looked up
        // inside it.
        TextView title = (TextView) setAdsOff.findViewById(R.id.title);
        title.setText(R.string.switch_ads_off);
        title.setClickable(false);
        adsOffCheckbox = (CompoundButton) setAdsOff.findViewById(R.id.checkbox);
        // The checkbox gets its own id so onClick can recognise it; the generic checkbox id
        // matches no case there.
        adsOffCheckbox.setId(R.id.preference_account_ads_checkbox);
        adsOffCheckbox.setOnClickListener(this);
        adsOffCheckbox.setChecked(false);
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // Every action, including opening consent or payment history, is blocked while a change is
        // pending.
        if (changeInProgress) {
            WidgetHelper.createMessageDialog(context, R.string.message_change_in_progress_dialog)
                    .show();
            return;
        }
        switch (v.getId()) {
            case R.id.ad_consent_dialog:
                Intent intent = new Intent(context, AdConsentActivity.class);
                context.startActivity(intent);
                break;
            case R.id.preference_account_ads_checkbox:
                hideAds();
                break;
            case R.id.setting_delete_profile:
                showDeleteProfileDialog();
                break;
            case R.id.setting_plus_paymenthistory:
                startActivity(new Intent(getActivity(), PaymentHistoryActivity.class));
                break;
            case R.id.settings_change_email:
                // The email change always asks for the current password first, unlike the password
                // change, which asks only when the credentials require it.
                askCurrentPassword(credentials -> showEditDialog(
                        R.string.title_change_email_dialog,
                        "email",
                        TextUtils.isEmpty(newEmail) ? "" : newEmail,
                        credentials));
                break;
            case R.id.settings_password:
                showChangePasswordDialog();
                break;
            default:
                Timber.tag(TAG).d("Unknown view click: %d", v.getId());
                break;
        }
    }

    /**
     * A single-field edit dialog; key names the account parameter that updateAccount receives, for
     * example "email".
     */
    private void showEditDialog(int titleRes, final String key, final String currentValue,
                                final Credentials credentials) {
        Builder builder = new Builder(getContext(), R.style.EvbeRio_Dialog_Alert);
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.default_edit_text, null);
        final EditText editText = view.findViewById(R.id.edit_text);
        editText.setText(currentValue);
        builder.setTitle(titleRes);
        builder.setView(view);

        builder.setPositiveButton(R.string.button_change_dialog, (dialog, which) -> {
            String newValue = editText.getText().toString();
            // The flag and spinner are set before the request; showError resets them if
            // updateAccount throws at once.
            changeInProgress = true;
            mProgressBar.setVisibility(View.VISIBLE);

            try {
                AccountApi.getInstance().updateAccount(
                        credentials.withParameter(key, newValue), new EmailChangeCallback(this, key));
            } catch (Exception e) {
                showError(e);
            }
        });

        builder.setNegativeButton(android.R.string.no, null);
        // It is shown directly, without validation, so the positive button is enabled even when
        // the text is empty.
        builder.show();
    }

    private void showValidatedDialog(Builder builder, EditText... fields) {
        // The dialog must be shown before getButton returns the positive button, which is why show
        // comes before the disable call.
        AlertDialog dialog = builder.create();
        dialog.show();

        setPositiveButtonEnabled(dialog, false);
        // One watcher is shared by all fields, and the dialog is passed so the watcher can control
        // its button.
        ValidationWatcher textWatcher = new ValidationWatcher(this, fields, dialog);
        for (EditText field : fields) {
            field.addTextChangedListener(textWatcher);
        }
    }

    private void setPositiveButtonEnabled(AlertDialog dialog, boolean enabled) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enabled);
    }

    /**
     * A null callback is rejected at once rather than failing later inside the button handler.
     */
    private void askCurrentPassword(final CredentialsCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException();
        }

        Builder builder = new Builder(getActivity(), R.style.EvbeRio_Dialog_Alert);
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.default_edit_text, null);
        final EditText editText = view.findViewById(R.id.edit_text);
        editText.setHint(R.string.current_password_dialog);
        // The password variation masks the typed characters.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.setTitle(R.string.title_current_password_dialog);
        builder.setView(view);

        builder.setPositiveButton(R.string.button_current_password_dialog, (dialog, which) -> {
            try {
                // The credentials pair the account email with the typed password; an
                // IllegalArgumentException while building them shows the password-too-short error,
                // and the callback is not run.
                Credentials credentials = PasswordBasedCredentials.fromPlainPassword(
                        account.getEmail(),
                        editText.getText().toString());
                callback.onCredentials(credentials);
            } catch (IllegalArgumentException e) {
                UiErrorHandler.showErrorMessage(getActivity(), getString(R.string.error_password_too_short), TAG, e, null);
            }
        });

        builder.setNegativeButton(android.R.string.no, null);
        showValidatedDialog(builder, editText);
    }

    /**
     * The next step of a dialog chain, given the credentials to send with the update.
     */
    interface CredentialsCallback {
        void onCredentials(Credentials newCredentials);
    }
}
