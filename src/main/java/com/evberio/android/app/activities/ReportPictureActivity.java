/*
 * Lets the user report the picture passed in the launching intent after solving a captcha.
 * onCreate reads the picture and starts a CaptchaLoadTask, whose result puts the captcha bitmap
 * into the image view and its id into that view's tag. Submitting reads the tag, the typed answer
 * and the picture id, builds a report command and runs it on CommandExecutor. While a report is in
 * flight, its ReportCallback is kept across configuration changes and pointed at the new activity,
 * so the progress dialog and the result reach the screen that is visible.
 */
package com.evberio.android.app.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.evberio.android.app.R;
import com.evberio.android.app.business.BusinessRequest;
import com.evberio.android.app.business.CommandExecutor;
import com.evberio.android.app.business.ResponseCallback;
import com.evberio.android.app.business.commands.CommandFactory;
import com.evberio.android.app.content.model.PRPicture;
import com.evberio.android.app.core.activities.PRBaseActivity;
import com.evberio.android.app.core.utils.UiErrorHandler;
import com.evberio.android.app.net.BitmapLoadTask;
import com.evberio.android.app.utils.WidgetHelper;

import java.util.concurrent.Future;

public class ReportPictureActivity extends PRBaseActivity {
    private static final String TAG = ReportPictureActivity.class.getSimpleName();

    private EditText captchaInput;
    private ImageView captchaImage;
    private PRPicture picture;
    /**
     * Holds either a new ReportCallback or the one kept from the previous instance; both paths
     * give a ReportCallback, which the cast in onCreate relies on.
     */
    private ResponseCallback<String> callback;
    private CaptchaLoadTask loadTask;
    /**
     * True from submit until the callback reports success or error; it decides whether the
     * callback is kept across a configuration change.
     */
    private boolean reporting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.report_picture_activity);

        // A kept object exists only if the previous instance was reporting; an object of another
        // type is treated as none.
        try {
            this.callback = (ResponseCallback<String>)this.getLastCustomNonConfigurationInstance();
        }
        catch(ClassCastException ex) {
            this.callback = null;
        }

        // A kept callback means a report is still running, so this instance attaches itself to it
        // and shows a non-cancelable progress dialog until the reply arrives.
        if(this.callback == null)
            this.callback = new ReportCallback(this);
        else {
            ((ReportCallback)this.callback).setActivity(this);
            this.reporting = true;
            this.showProgress(R.string.loading_generic, false);
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.title_report_picture);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        this.captchaImage = (ImageView)this.findViewById(R.id.report_picture_activity_captcha);
        this.captchaInput = (EditText)this.findViewById(R.id.report_picture_activity_input);
        this.findViewById(R.id.report_picture_activity_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide keyboard
                InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(captchaInput.getWindowToken(), 0);
                submitReport();
            }
        });

        // Without a picture there is nothing to report, so an error dialog closes the activity
        // instead of a captcha being loaded.
        this.picture = getIntent().getParcelableExtra("EXTRA_PICTURE");

        if(this.picture == null) {
            WidgetHelper.showErrorDialog(this, R.string.error_unknown_internal, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
        else {
            this.loadCaptcha();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling makes onPostExecute skip its work, because it checks isCancelled before
        // touching this destroyed activity.
        if(this.loadTask != null && !this.loadTask.isCancelled())
            this.loadTask.cancel(true);

        this.dismissDialog();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Only the callback of an in-flight report is handed to the next instance; otherwise the
        // new instance starts fresh and loads a new captcha.
        return this.reporting ? this.callback : null;
    }

    private void loadCaptcha() {
        // The non-cancelable progress dialog is dismissed by CaptchaLoadTask.onPostExecute on both
        // success and error.
        this.showProgress(R.string.loading_generic, false);
        this.loadTask = new CaptchaLoadTask();
        this.loadTask.execute();
    }

    private void showCaptcha(String cid, Bitmap bitmap) {
        this.captchaImage.setImageBitmap(bitmap);
        // The captcha id is kept as the view tag so submitReport can send it with the answer; the
        // tag stays null until a captcha has loaded.
        this.captchaImage.setTag(cid);
    }

    protected void submitReport() {
        Editable captcha = this.captchaInput.getText();

        // An empty answer only shows a message, and no command is sent.
        if(captcha == null || captcha.toString() == null || captcha.toString().length() == 0)
            UiErrorHandler.showMessage(this, R.string.error_enter_captcha);
        else {
            this.reporting = true;
            this.showProgress(R.string.info_reporting_picture, true);
            // The command carries the captcha id, the typed answer and the picture id, and its
            // reply goes to the shared callback.
            Future future = CommandExecutor.getInstance().execute(CommandFactory.createReportPictureCommand((String)this.captchaImage.getTag(),
                    captcha.toString(), this.picture.getId()), this.callback);
            // Cancelling the progress dialog cancels the running command through its Future.
            this.dialog.setOnCancelListener(new CommandExecutor.FutureCanceler<>(future));
        }
    }

    private void showProgress(int title, boolean cancelable) {
        // Keeps at most one progress dialog on screen, because this.dialog is overwritten right
        // after.
        if(this.dialog != null && this.dialog.isShowing())
            this.dismissDialog();

        this.dialog = WidgetHelper.showProgressDialog(this, title, cancelable);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled;
        // Enter submits the same way the button does, but does not hide the keyboard first.
        if(keyCode == KeyEvent.KEYCODE_ENTER) {
            this.submitReport();
            handled = true;
        }
        else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    /**
     * Loads the captcha bitmap; the base task supplies the bitmap, the captcha id and any
     * exception.
     */
    private class CaptchaLoadTask extends BitmapLoadTask {

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if(!this.isCancelled()) {
                ReportPictureActivity.this.dismissDialog();

                // the captcha is only shown when it was loaded without an error
                if (result != null && this.exception == null) {
                    showCaptcha(this.getCaptchaId(), result);
                }
                else {
                    UiErrorHandler.showErrorMessage(ReportPictureActivity.this,
                            getString(R.string.error_unknown_internal), ReportPictureActivity.TAG,
                            this.exception, "loadCaptcha");
                }
            }
        }
    }

    /**
     * Static, so keeping it across a configuration change does not also keep the old activity
     * through an outer-class reference; setActivity swaps in the new one.
     */
    static class ReportCallback implements ResponseCallback<String> {
        ReportPictureActivity activity;

        public ReportCallback(ReportPictureActivity activity) {
            this.setActivity(activity);
        }

        @Override
        public void onSuccess(BusinessRequest<?> command, String result) {
            this.activity.reporting = false;
            // Dismissing the dialog, showing the message and finishing are posted to the UI
            // thread.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.dismissDialog();
                    UiErrorHandler.showMessage(activity, R.string.info_reporting_picture_successfull);
                    activity.finish();
                }
            });
        }

        @Override
        public void onError(BusinessRequest<?> command, Throwable t) {
            // Clearing the flag means a later configuration change no longer keeps this callback.
            this.activity.reporting = false;
            this.activity.dismissDialog();
            UiErrorHandler.showErrorMessage(this.activity, this.activity.getString(R.string.error_unknown_internal),
                    ReportPictureActivity.TAG, t, "reportPicture");
        }

        public void setActivity(ReportPictureActivity activity) {
            this.activity = activity;
        }
    }
}
