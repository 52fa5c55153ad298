/*
 * Connects the views of the reset-password layout to the activity's fields and handlers. The
 * constructor finds each required view by id, casts it to the field's type and stores it on the
 * target. It also routes the editor action and both clicks to the activity's methods. The three
 * views that get listeners are kept here so unbind can detach those listeners. unbind clears the
 * target's view fields as well as the listeners, and it may only run once.
 */
package com.evberio.android.app.resetpassword;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evberio.android.app.R;

public class ResetPasswordEmailActivity_ViewBinding implements Unbinder {
  private ResetPasswordEmailActivity target;

  private View emailEditView;

  private View resendButtonView;

  private View sendButtonView;

  public ResetPasswordEmailActivity_ViewBinding(final ResetPasswordEmailActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string goes into the exception thrown when the id is missing from the
    // layout, so a missing view fails at bind time.
    view = Utils.findRequiredView(source, R.id.email_edit, "field 'emailEdit' and method 'onEmailEditorAction'");
    target.emailEdit = Utils.castView(view, R.id.email_edit, "field 'emailEdit'", TextInputEditText.class);
    emailEditView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The handler's boolean goes back to the TextView. True means the action was consumed,
        // which happens only for Done.
        return target.onEmailEditorAction(textView, actionId, event);
      }
    });
    target.emailInputLayout = Utils.findRequiredViewAsType(source, R.id.email_input_layout, "field 'emailInputLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.reset_password_email_activity_button_resend, "field 'buttonResend' and method 'onResendButtonClick'");
    target.buttonResend = Utils.castView(view, R.id.reset_password_email_activity_button_resend, "field 'buttonResend'", TextView.class);
    resendButtonView = view;
    // The debouncing listener drops a second click that arrives before the first one has been
    // handled, so a double tap sends once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onResendButtonClick();
      }
    });
    target.container = Utils.findRequiredViewAsType(source, R.id.reset_password_email_activity_container, "field 'container'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.reset_password_email_activity_button, "field 'buttonSend' and method 'onSendButtonClick'");
    target.buttonSend = Utils.castView(view, R.id.reset_password_email_activity_button, "field 'buttonSend'", TextView.class);
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendButtonClick();
      }
    });
    target.confContainer = Utils.findRequiredViewAsType(source, R.id.reset_password_email_activity_conf_container, "field 'confContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ResetPasswordEmailActivity target = this.target;
    // The target is set to null here, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEdit = null;
    target.emailInputLayout = null;
    target.buttonResend = null;
    target.container = null;
    target.buttonSend = null;
    target.confContainer = null;

    ((TextView) emailEditView).setOnEditorActionListener(null);
    emailEditView = null;
    resendButtonView.setOnClickListener(null);
    resendButtonView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
  }
}
