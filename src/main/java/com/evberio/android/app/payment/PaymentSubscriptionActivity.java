/*
 * Shows the current user's subscription screen and runs cancellation through two confirmations: a
 * yes/no dialog, then a password prompt whose non-empty input is sent as a cancel command.
 * onCreate wires both buttons to onClick, fills in the user's name and avatar, and sets up the
 * toolbar. The cancel path runs from onClick to showCurrentPasswordDialog to
 * cancelSubscriptionWithPassword. The history button just opens the payment history screen.
 */
package com.evberio.android.app.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.evberio.android.app.R;
import com.evberio.android.app.activities.BaseActivity;
import com.evberio.android.app.business.CommandExecutor;
import com.evberio.android.app.business.commands.SubscriptionCommands;
import com.evberio.android.app.authentication.account.data.local.model.PRAccount;
import com.evberio.android.app.billing.ui.AlertDialogFragment;
import com.evberio.android.app.billing.ui.payment_history.PaymentHistoryActivity;
import com.evberio.android.app.content.model.PRUser;
import com.evberio.android.app.content.provider.AccountManager;
import com.evberio.android.app.utils.IntentUtils;
import com.evberio.android.app.core.utils.UiMessageHelper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import com.evberio.android.app.utils.fonts.FontsManager;

@Instrumented
public class PaymentSubscriptionActivity extends BaseActivity implements View.OnClickListener {

  protected static final String TAG = "PaymentSubscriptionActivity";

  PRAccount account;

  @Override
  public void onClick(View v) {
    // Any id other than the two registered in onCreate is ignored.
    switch (v.getId()) {
      case R.id.payment_subscription_activity_cancel_subscription:
        // The dialog reads its message and button labels as resource ids under these argument
        // keys. The password step starts only when its listener reports confirmation.
        final AlertDialogFragment dlg = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_MESSAGE_ID",
            R.string.payment_subscription_activity_dialog_message);
        args.putInt("KEY_POSITIVE_BUTTON_ID", android.R.string.ok);
        args.putInt("KEY_NEGATIVE_BUTTON_ID", android.R.string.no);
        dlg.setArguments(args);
        dlg.setResultListener(confirmed -> {
          if (confirmed) {
            showCurrentPasswordDialog();
          }
        });
        // Skipped while the activity is finishing, so no dialog is attached to a closing screen.
        if (!isFinishing()) {
          dlg.show(getSupportFragmentManager(), null);
        }
        break;
      case R.id.payment_subscription_activity_show_history:
        startActivity(new Intent(this, PaymentHistoryActivity.class));
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before the findViewById calls below, which would otherwise return null.
    setContentView(R.layout.payment_subscripiton_activity);
    findViewById(R.id.payment_subscription_activity_show_history).setOnClickListener(this);
    findViewById(R.id.payment_subscription_activity_cancel_subscription).setOnClickListener(this);
    account = AccountManager.getInstance().getAccount();
    // With no current user, the name and avatar keep what the layout shows.
    final PRUser user = AccountManager.getInstance().getCurrentUser();
    if (user != null) {
      ((TextView) findViewById(R.id.payment_product_list_user)).setText(user.nickname);
      // The same pixel size is passed as width and as height, so the avatar loads square; the load
      // is keyed by the user id.
      int size = getResources().getDimensionPixelSize(R.dimen.default_icon_size);
      AsyncTaskInstrumentation.execute(
          new IntentUtils.ProfileImageLoadTask(this,
              (ImageView) findViewById(R.id.payment_product_list_icon), size, size),
          user.getId());
    }
    setupToolbar();
  }

  private void setupToolbar() {
    // Must run before getSupportActionBar, which would otherwise have no toolbar to return.
    setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    final ActionBar mActionbar = getSupportActionBar();
    if (mActionbar != null) {
      mActionbar
          .setTitle(FontsManager.getInstance().spannableFromResource(R.string.menu_plus_youareplus));
      mActionbar.setDisplayShowHomeEnabled(false);
      mActionbar.setDisplayHomeAsUpEnabled(true);
      mActionbar.setDisplayShowTitleEnabled(true);
    }
  }

  /**
   * Zeigt einen Dialog, um das aktuelle Passwort zu erfragen.
   */
  private void showCurrentPasswordDialog() {
    final Context context = this;
    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.EvbeRio_Dialog_Alert);

    LayoutInflater inflater = LayoutInflater.from(context);
    // Inflated without a parent, so layout parameters on the layout's root element are not
    // applied.
    View editTextLayout = inflater.inflate(R.layout.default_edit_text, null);
    final EditText editText = (EditText) editTextLayout.findViewById(R.id.edit_text);
    editText.setHint(R.string.current_password_dialog);
    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    builder.setTitle(R.string.title_current_password_dialog);
    builder.setView(editTextLayout);
    builder.setPositiveButton(R.string.button_current_password_dialog,
        (dialog, whichButton) -> {
      String currentPassword = editText.getText().toString();
      // An empty entry shows an error toast and sends nothing. The dialog still closes, so the
      // user starts over from the cancel button.
      if (TextUtils.isEmpty(currentPassword)) {
        UiMessageHelper.showToastWithResId(context, R.string.error_passwords_does_not_match);
      } else {
        cancelSubscriptionWithPassword(currentPassword);
      }
    });
    builder.setNegativeButton(android.R.string.no, null);
    // Same finishing guard as for the confirmation dialog.
    if (!isFinishing()) {
      builder.show();
    }
  }

  /**
   * Send request to backend to cancel subscription with given password.
   *
   * @param password user password to confirm action
   */
  private void cancelSubscriptionWithPassword(String password) {
    // Hiding the cancel button before sending keeps it from being pressed again while the request
    // runs.
    findViewById(R.id.payment_subscription_activity_cancel_subscription).setVisibility(View.GONE);
    findViewById(R.id.payment_subscription_activity_progressbar).setVisibility(View.VISIBLE);
    // The command carries the password, and its outcome goes to CancelSubscriptionCallback, which
    // is given this activity.
    CommandExecutor.getInstance()
        .execute(SubscriptionCommands.cancelSubscription(password), new CancelSubscriptionCallback(this));
  }
}
