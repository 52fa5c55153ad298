/*
 * Lets the user ask for a password reset by email. Sending can come from the send button, the
 * keyboard's Done action or the Enter key; each one passes the field text to the injected
 * presenter. The presenter answers through the ResetPasswordView methods with a field error, an
 * error dialog or a reset() call. The screen switches between two states: the form (container plus
 * send button) and the confirmation (confContainer plus resend button). Views are bound after the
 * layout is set in onCreate, and the presenter and bindings are released in onDestroy.
 */
package com.evberio.android.app.resetpassword;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evberio.android.app.R;
import com.evberio.android.app.billing.ui.AlertDialogFragment;
import com.evberio.android.app.utils.ScreenTracker;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

public class ResetPasswordEmailActivity extends AppCompatActivity implements ResetPasswordView {
    TextView buttonResend;

    TextView buttonSend;

    LinearLayout confContainer;

    LinearLayout container;

    TextInputEditText emailEdit;

    TextInputLayout emailInputLayout;

    @Inject
    ResetPasswordPresenter presenter;
    private Unbinder unbinder;

    /**
     * The dialog reads its title, message and button from resource ids in its arguments. The
     * listener is optional. Showing is skipped while the activity is finishing, so no dialog is
     * added to a screen that is closing.
     */
    private void showErrorDialog(int messageId, AlertDialogFragment.ResultListener errorDialogListener) {
        AlertDialogFragment confirmationDialogFragment = new AlertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_TITLE_ID", R.string.title_error);
        bundle.putInt("KEY_MESSAGE_ID", messageId);
        bundle.putInt("KEY_POSITIVE_BUTTON_ID", android.R.string.ok);
        confirmationDialogFragment.setArguments(bundle);
        if (errorDialogListener != null) {
            confirmationDialogFragment.setResultListener(errorDialogListener);
        }
        if (!isFinishing()) {
            confirmationDialogFragment.show(getSupportFragmentManager(), null);
        }
    }

    private void showForm() {
        container.setVisibility(View.VISIBLE);
        buttonSend.setVisibility(View.VISIBLE);
        confContainer.setVisibility(View.GONE);
        buttonResend.setVisibility(View.GONE);
    }

    /**
     * Once the user answers the dialog, the form state comes back so the email can be sent again,
     * even if reset() had already switched to the confirmation state.
     */
    private void showErrorAndRestore(int messageId) {
        showErrorDialog(messageId, result -> showForm());
    }

    @Override
    public void showEmailError() {
        emailInputLayout.setError(getString(R.string.error_forgotpassword_invalid_email));
    }

    @Override
    public void clearEmailError() {
        // Turning the error off removes the message that showEmailError set on the layout.
        emailInputLayout.setErrorEnabled(false);
    }

    @Override
    public void showError(int messageId) {
        showErrorAndRestore(messageId);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Injection runs before super.onCreate, so the presenter field is set before the rest of
        // creation runs.
        AndroidInjection.inject(this);
        super.onCreate(bundle);
        setContentView(R.layout.reset_password_email_activity);
        // Binding has to come after setContentView because it looks up views by id in the inflated
        // layout.
        unbinder = ButterKnife.bind(this);
        ScreenTracker.track(this);
    }

    @Override
    protected void onDestroy() {
        // The presenter is disposed before the views are unbound, while the view fields are still
        // set.
        this.presenter.dispose();
        this.unbinder.unbind();
        super.onDestroy();
    }

    public boolean onEmailEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only IME_ACTION_DONE sends. Returning false for other codes leaves them to the default
        // handling.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        onSendButtonClick();
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // The Enter key sends the current text. super is still called, so normal key handling
        // continues.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // This sends the same text that onSendButtonClick would send, directly to the
            // presenter.
            presenter.requestPasswordReset(this.emailEdit.getText().toString());
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    public void onResendButtonClick() {
        // Resend does not send again. It only brings back the form, so the user can edit the
        // address and press send.
        showForm();
    }

    public void onSendButtonClick() {
        presenter.requestPasswordReset(this.emailEdit.getText().toString());
    }

    @Override
    public void reset() {
        // This is the confirmation state. It is the reverse of showForm.
        this.container.setVisibility(View.GONE);
        this.buttonSend.setVisibility(View.GONE);
        this.confContainer.setVisibility(View.VISIBLE);
        this.buttonResend.setVisibility(View.VISIBLE);
    }
}
