/*
 * Requests a password reset email. The send button and the Enter key both check the address (not
 * empty and containing "@") and call sendResetEmail, which issues the backend command and switches
 * at once to the resend state without waiting for the reply. A failed request shows an error
 * dialog whose OK brings back the email form, as the resend button also does. showMessageDialog
 * builds every dialog from resource ids in its arguments.
 */
package com.evberio.android.app.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evberio.android.app.R;
import com.evberio.android.app.business.BusinessRequest;
import com.evberio.android.app.business.CommandExecutor;
import com.evberio.android.app.business.ResponseCallback;
import com.evberio.android.app.business.commands.BackendCommand;
import com.evberio.android.app.business.commands.CommandFactory;
import com.evberio.android.app.fragments.CancelSubscriptionDialog;
import com.evberio.android.app.utils.AppUtils;

public class ResetPasswordEmailActivity extends AppCompatActivity {
    private static final String TAG = ResetPasswordEmailActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.reset_password_email_activity);
        this.getSupportActionBar().hide();
        AppUtils.setupActivity(this);

        this.findViewById(R.id.reset_password_email_activity_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = ((TextView)findViewById(R.id.reset_password_email_activity_email)).getText().toString();

                // The check is minimal: "a@b" passes, while "abc" shows an error dialog and sends
                // nothing.
                if (TextUtils.isEmpty(email) || !email.contains("@"))
                    showError(R.string.error_forgotpassword_invalid_email);
                else
                    sendResetEmail(email);
            }
        });
        this.findViewById(R.id.reset_password_email_activity_button_resend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmailForm();
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Uses the same check as the button; the key event is still passed to the superclass
        // afterwards.
        if(keyCode == KeyEvent.KEYCODE_ENTER) {
            String email = ((TextView)this.findViewById(R.id.reset_password_email_activity_email)).getText().toString();

            if (TextUtils.isEmpty(email) || !email.contains("@"))
                showError(R.string.error_forgotpassword_invalid_email);
            else
                this.sendResetEmail(email);
        }

        return super.onKeyUp(keyCode, event);
    }

    private void sendResetEmail(String email) {
        BackendCommand cmd = CommandFactory.createResetPasswordEmailCommand(email);
        CommandExecutor.getInstance().execute(cmd, new ResponseCallback<String>(){
            @Override
            public void onError(BusinessRequest<?> command, Throwable t) {
                showMessageWithRetry(R.string.error_reset_email_not_exists);
            }

            // A successful reply changes nothing, because the screen already shows the resend
            // state.
            @Override
            public void onSuccess(BusinessRequest<?> command, String result) {
                // nothing to do
            }
        });

        // Runs right after the command is handed to the executor, so the resend state appears
        // before success or failure is known.
        this.showResendState();
    }

    private void showMessageWithRetry(int title) {
        // Shown with the error title; OK returns to the email form, and cancel leaves the resend
        // state in place.
        showMessageDialog(title, true, new CancelSubscriptionDialog.DialogListener() {
            @Override
            public void onCancel() {
                // nothing to do
            }

            @Override
            public void onOk() {
                // allow to retry
                showEmailForm();
            }
        });
    }

    final void showError(int title) {
        // The resource is shown as the dialog message, with no title and no listener.
        showMessageDialog(title, false, null);
    }

    private void showMessageDialog(int message, boolean hasTitle, CancelSubscriptionDialog.DialogListener listener) {
        CancelSubscriptionDialog dialogFragment = new CancelSubscriptionDialog();
        Bundle args = new Bundle();
        // Without KEY_TITLE_ID in the arguments, the dialog gets no title id.
        if (hasTitle) {
            args.putInt("KEY_TITLE_ID", R.string.title_error);
        }
        args.putInt("KEY_MESSAGE_ID", message);
        args.putInt("KEY_POSITIVE_BUTTON_ID", android.R.string.ok);
        dialogFragment.setArguments(args);
        if (listener != null) {
            dialogFragment.setDialogListener(listener);
        }
        // The dialog is not shown while the activity is finishing.
        if (!ResetPasswordEmailActivity.this.isFinishing()) {
            dialogFragment.show(ResetPasswordEmailActivity.this.getSupportFragmentManager(), null);
        }
    }

    /**
     * Toggles the same four views as showResendState, each the other way round.
     */
    final void showEmailForm() {
        this.findViewById(R.id.reset_password_email_activity_container).setVisibility(View.VISIBLE);
        this.findViewById(R.id.reset_password_email_activity_button).setVisibility(View.VISIBLE);
        this.findViewById(R.id.reset_password_email_activity_conf_container).setVisibility(View.GONE);
        this.findViewById(R.id.reset_password_email_activity_button_resend).setVisibility(View.GONE);
    }

    private void showResendState() {
        // Update ui to show the resend a mail to verify email
        this.findViewById(R.id.reset_password_email_activity_container).setVisibility(View.GONE);
        this.findViewById(R.id.reset_password_email_activity_button).setVisibility(View.GONE);
        this.findViewById(R.id.reset_password_email_activity_conf_container).setVisibility(View.VISIBLE);
        this.findViewById(R.id.reset_password_email_activity_button_resend).setVisibility(View.VISIBLE);
    }
}
