/*
 * Provides the shared behaviour of the app's screens. While an activity is resumed, it registers a
 * broadcast receiver for the actions returned by getBroadcastActions and a local error receiver,
 * and marks itself and the application as visible. onPause undoes all of this and first dismisses
 * any blocking dialog. onActivityResult registers the error receiver again before it delegates,
 * then checks the unknown-sources setting on return from that request. startActivity falls back to
 * a chooser when no activity matches the intent.
 */
package com.evberio.android.app.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.evberio.android.app.EvbeRioApplication;
import com.evberio.android.app.EvbeRioHelper;
import com.evberio.android.app.R;
import com.evberio.android.app.content.provider.SessionManager;
import com.evberio.android.app.services.UnknownSourcesNotifier;
import com.evberio.android.app.utils.AppUtils;
import com.evberio.android.app.utils.UiErrorHandler;

public abstract class PRBaseActivity extends AppCompatActivity {
    /**
     * Both receivers are created once per instance, so the exact object registered in onResume is
     * the one unregistered in onPause.
     */
    private final BroadcastReceiver applicationReceiver = new ApplicationBroadcastReceiver(this);
    private final UiErrorHandler.ErrorReceiver errorReceiver = new UiErrorHandler.ErrorReceiver(this);

    protected Dialog dialog = null;
    protected boolean resumed = false;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up/home button closes this screen instead of navigating to a declared parent
            // activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The action set is read again on every resume, so subclasses that override
        // getBroadcastActions get their own actions registered.
        EvbeRioHelper.registerActions(this, applicationReceiver, getBroadcastActions());
        registerErrorReceiver();
        resumed = true;
        EvbeRioApplication.setActivityVisible(true);
    }

    @Override
    protected void onPause() {
        // The dialog is dismissed before the receivers go away, because a blocking dialog must not
        // outlive this activity instance.
        dismissDialog();
        EvbeRioHelper.unregisterReceiver2(this, applicationReceiver);
        unregisterErrorReceiver();
        resumed = false;
        EvbeRioApplication.setActivityVisible(false);

        a.a.a.a.a.b_2.a(this);

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // implement into deriving Activity class
    }

    protected String[] getBroadcastActions() {
        // These are the default actions; a subclass that overrides this method replaces the whole
        // array, so it must list these two again to keep them.
        return new String[]{
                "com.evberio.android.app.action.LOGIN_NOTIFICATION",
                "com.evberio.android.app.action.UPDATE_AVAILABLE"
        };
    }

    protected boolean handleIntent(Intent intent) {
        return false;
    }

    protected void registerErrorReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evberio.android.app.action.error_received");
        intentFilter.addAction(SessionManager.ACTION_SESSION_INVALIDATED);
        intentFilter.addAction("ACTION_SYSTEM_PERMISSION_NOT_GRANTED");
        // Unregistering first keeps repeated calls (onResume, then onActivityResult) from
        // registering the same receiver twice and getting every message twice; unregistering a
        // receiver that is not registered does nothing.
        unregisterErrorReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(errorReceiver, intentFilter);
    }

    protected void unregisterErrorReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(errorReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Receiver needs to be registered to receive messages in an onActivityResult(...) lifecycle phase!
        registerErrorReceiver();

        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            // The request code is 1; the system flag is checked again after the user returns from
            // the settings screen, and the notifier is dismissed or shown again to match.
            case REQUEST_UNKNOWN_SOURCES:
                // check for system flag
                if (AppUtils.isUnknownSourcesEnabled(this)) {
                    UnknownSourcesNotifier.dismiss();
                } else {
                    UnknownSourcesNotifier.show(this, R.string.info_non_market_apps_permission, 1);
                }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            // An explicit target with this short class name is cleared, so the system resolves the
            // intent from its action and data alone.
            if (intent.getComponent() != null && ".HtcLinkifyDispatcherActivity".equals(intent.getComponent().getShortClassName())) {
                intent.setComponent(null);
            }
            super.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // If no activity matches, the same intent is wrapped in a system chooser and started
            // once more.
            intent = Intent.createChooser(intent, null);
            super.startActivity(intent);
        }
    }

    /// Use this method ONLY for dialogs that are meant to block the UI as long as API requests are loading
    /// The dialog must be dismissed in the onPause() lifecycle phase of the activity,
    /// as it's supposed to only exist through one activity instance.
    protected void setDialog(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    protected void dismissDialog() {
        // Dismissal is posted to the UI thread, so this can be called from any thread; nothing
        // happens when no dialog is set or it is not showing.
        if (dialog != null && dialog.isShowing()) {
            runOnUiThread(new ProgressDismissTask(this));
        }
    }

    /**
     * Request code that onActivityResult matches when returning from the unknown-sources check.
     */
    private static final int REQUEST_UNKNOWN_SOURCES = 1;
}
