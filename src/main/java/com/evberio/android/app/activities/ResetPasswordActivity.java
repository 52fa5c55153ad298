/*
 * Lets a user set a new password from a reset link that arrives as the intent's data URI. onCreate
 * takes the token query parameter; with no token it shows the invalid-token state, otherwise it
 * wires up the two password fields, a strength bar driven by length, and the submit button. The
 * button and the Enter key both go through validatePasswords and then submitNewPassword, which
 * sends the token and the new password through CommandExecutor. Success swaps the form for a
 * confirmation panel, and failure shows an error dialog. A link delivered to a running instance
 * restarts the activity, so the new token replaces the old state.
 */
package com.evberio.android.app.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evberio.android.app.R;
import com.evberio.android.app.business.BusinessRequest;
import com.evberio.android.app.business.CommandExecutor;
import com.evberio.android.app.business.ResponseCallback;
import com.evberio.android.app.business.commands.BackendCommand;
import com.evberio.android.app.business.commands.CommandFactory;
import com.evberio.android.app.fragments.CancelSubscriptionDialog;
import app.imageformat.AppUtils;
import com.evberio.android.app.utils.WidgetHelper;

public class ResetPasswordActivity extends BaseActivity {
    private static final String TAG = ResetPasswordActivity.class.getSimpleName();

    /**
     * Reset token from the link; when it is empty or missing, the form listeners are never set up.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.reset_password_activity);
        this.getSupportActionBar().hide();
        AppUtils.setAdjustResize(this);

        // A URI whose query is ?token=abc gives the token "abc"; a URI without that parameter
        // gives null.
        Uri data = Uri.parse(getIntent().getDataString());
        this.token = data.getQueryParameter("token");

        // This button is wired in every state, so a user with an unusable token can ask for a new
        // email.
        this.findViewById(R.id.reset_password_activity_button_send_new_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ResetPasswordActivity.this, com.evberio.android.app.resetpassword.ResetPasswordEmailActivity.class));
                finish();
            }
        });

        if(TextUtils.isEmpty(this.token))
            this.showInvalidToken();
        else {
            final EditText password = (EditText)this.findViewById(R.id.reset_password_activity_password);
            final EditText confirmPassword = (EditText)this.findViewById(R.id.reset_password_activity_confirm_password);

            this.findViewById(R.id.reset_password_activity_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(validatePasswords(password, confirmPassword))
                        submitNewPassword(password.getText().toString());
                }
            });

            password.setTypeface(Typeface.DEFAULT);
            confirmPassword.setTypeface(Typeface.DEFAULT);

            setupInputField(password);
            setupInputField(confirmPassword);

            this.findViewById(R.id.reset_password_activity_button_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            final TextView textViewPasswordStrength = (TextView) findViewById(R.id.reset_password_activity_strength);
            final ProgressBar progressBarPasswordStrength = (ProgressBar) findViewById(R.id.reset_password_activity_strength_bar);
            password.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // the strength indicator is only shown once something was typed
                    int visibility = s.length() > 0 ? View.VISIBLE : View.GONE;
                    textViewPasswordStrength.setVisibility(visibility);
                    progressBarPasswordStrength.setVisibility(visibility);
                    progressBarPasswordStrength.setProgress(s.length());
                }
            });
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Enter submits with the same checks as the button; the event is still passed on to the
        // superclass afterwards.
        if(keyCode == KeyEvent.KEYCODE_ENTER) {
            TextView password = (TextView)this.findViewById(R.id.reset_password_activity_password);
            TextView confirm = (TextView)this.findViewById(R.id.reset_password_activity_confirm_password);

            if(this.validatePasswords(password, confirm))
                this.submitNewPassword(password.getText().toString());
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent i) {
        // reset state when we retrigger the activity through a new uri
        startActivity(i);
        this.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        finish();
    }

    /**
     * Checks both fields and shows an error on each failing one instead of stopping at the first,
     * returning true only when every check passes.
     */
    private boolean validatePasswords(TextView password, TextView confirm) {
        String passwordValue, confirmValue;

        passwordValue = password.getText().toString();
        confirmValue = confirm.getText().toString();

        boolean result = true;

        // passwords need at least 8 characters
        if (TextUtils.isEmpty(passwordValue) || passwordValue.length() < 8) {
            showInputError(password, getString(R.string.error_forgotpassword_invalid_password));
            result = false;
        }

        // A mismatch is reported on the confirm field, and the confirm length is checked only when
        // the two match: "secret12"/"secret13" gives the mismatch error, while "abc"/"abc" gives
        // the length error on both fields.
        if (!passwordValue.equals(confirmValue)) {
            showInputError(confirm, getString(R.string.error_passwords_does_not_match));
            result = false;
        }
        else if (TextUtils.isEmpty(confirmValue) || confirmValue.length() < 8) {
            showInputError(confirm, getString(R.string.error_forgotpassword_invalid_password));
            result = false;
        }

        return result;
    }

    private void submitNewPassword(String password) {
        // The progress dialog is dismissed in both the error and the success branch.
        this.showProgress();
        BackendCommand cmd = CommandFactory.createResetPasswordCommand(this.token, password);
        // Looked up here so onError can move focus back to the password field.
        final EditText passwordInput = (EditText)this.findViewById(R.id.reset_password_activity_password);

        CommandExecutor.getInstance().execute(cmd, new ResponseCallback<String>(){
            @Override
            public void onError(BusinessRequest<?> command, Throwable t) {
                if (dialog != null)
                    dialog.dismiss();
                passwordInput.requestFocus();
                showErrorDialog(R.string.error_reset_password);
            }

            @Override
            public void onSuccess(BusinessRequest<?> command, String result) {
                if (dialog != null)
                    dialog.dismiss();
                showSuccessState();
            }
        });
    }

    /**
     * Creates the progress dialog once and shows the same one again on later submits.
     */
    private void showProgress() {
        if(this.dialog == null)
            this.dialog = WidgetHelper.showProgressDialog(this, R.string.info_resetting_password);
        else if(!this.dialog.isShowing())
            this.dialog.show();
    }

    private void showErrorDialog(int message) {
        // The dialog fragment is built from resource ids in its arguments: an error title, the
        // given message and an OK button.
        CancelSubscriptionDialog dialogFragment = new CancelSubscriptionDialog();
        Bundle args = new Bundle();
        args.putInt("KEY_TITLE_ID", R.string.title_error);
        args.putInt("KEY_MESSAGE_ID", message);
        args.putInt("KEY_POSITIVE_BUTTON_ID", android.R.string.ok);
        dialogFragment.setArguments(args);

        // A fragment is not shown on an activity that is finishing.
        if (!this.isFinishing())
            dialogFragment.show(this.getSupportFragmentManager(), null);
    }

    /**
     * Hides the form and submit button and shows the confirmation panel with the login button,
     * which only finishes this activity.
     */
    final void showSuccessState() {
        // switch to success state when successful
        this.findViewById(R.id.reset_password_activity_container).setVisibility(View.GONE);
        this.findViewById(R.id.reset_password_activity_button).setVisibility(View.GONE);
        this.findViewById(R.id.reset_password_activity_conf_container).setVisibility(View.VISIBLE);
        this.findViewById(R.id.reset_password_activity_button_login).setVisibility(View.VISIBLE);
    }

    /**
     * Reuses the confirmation panel with a warning image and invalid-token text, and shows the
     * send-new-link button in place of the login button.
     */
    final void showInvalidToken() {
        this.findViewById(R.id.reset_password_activity_container).setVisibility(View.GONE);
        this.findViewById(R.id.reset_password_activity_button).setVisibility(View.GONE);
        ((ImageView)this.findViewById(R.id.reset_password_confirmation_logo)).setImageResource(R.drawable.password_warning);
        ((TextView)this.findViewById(R.id.reset_password_activity_conf)).setText(R.string.reset_password_invalid_token);
        this.findViewById(R.id.reset_password_activity_conf_container).setVisibility(View.VISIBLE);
        this.findViewById(R.id.reset_password_activity_button_send_new_link).setVisibility(View.VISIBLE);
    }
}
