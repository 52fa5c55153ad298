/*
 * Runs the sign-up form, with username, email, password, birthday, a captcha and a terms checkbox.
 * A CaptchaLoadTask loads the captcha image and is retained across configuration changes; if
 * loading fails, an error dialog appears and closing it loads a new captcha. On submit,
 * validateForm checks the fields locally and builds a PRSignUpSession, and sendSignUp sends the
 * captcha answer to the backend with CaptchaCheckCallback. createAccount removes the captcha text
 * from the session and calls SessionManager.signUp. showError puts each backend error on the field
 * it belongs to. SignUpFormState is a sign-up response callback: on success it logs in, and on
 * failure it shows an error dialog with a retry.
 */
package com.evberio.android.app.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evberio.android.app.R;
import com.evberio.android.app.business.BusinessRequest;
import com.evberio.android.app.business.CommandExecutor;
import com.evberio.android.app.business.ResponseCallback;
import com.evberio.android.app.business.commands.BackendCommand;
import com.evberio.android.app.business.commands.CommandFactory;
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus;
import com.evberio.android.app.content.model.PRSignUpSession;
import com.evberio.android.app.content.model.profile.PRPersonalInformation;
import com.evberio.android.app.content.provider.AnalyticsTracker;
import com.evberio.android.app.content.provider.SessionManager;
import com.evberio.android.app.fragments.CancelSubscriptionDialog;
import com.evberio.android.app.business.net.BackendException;
import com.evberio.android.app.core.activities.PRWebViewActivity;
import com.evberio.android.app.core.utils.UiErrorHandler;
import com.evberio.android.app.net.BitmapLoadTask;
import com.evberio.android.app.net.piwik.TrackingEvent;
import com.evberio.android.app.splash.ui.SplashActivity;
import com.evberio.android.app.utils.WidgetHelper;

import app.imageformat.AppUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SignUpFormActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SignUpFormActivity.class.getSimpleName();
    /**
     * Dismissed in onPause if it is showing.
     */
    ProgressDialog progressDialog;
    /**
     * The current captcha load. It is returned from onRetainCustomNonConfigurationInstance, so a
     * bitmap that already loaded is reused after recreation instead of fetched again.
     */
    CaptchaLoadTask captchaTask;

    /**
     * Shows the dialog with no fragment tag and no listener.
     */
    static void showErrorDialog(FragmentActivity activity, int messageId) {
        showErrorDialog(activity, messageId, null, null);
    }

    /**
     * Title, message and OK button go into the dialog as resource ids in its arguments. The
     * listener is set directly on the fragment, so it has to be attached again after the dialog is
     * recreated, which onCreate does.
     */
    private static void showErrorDialog(FragmentActivity activity,
                                        int messageId,
                                        String tag,
                                        CancelSubscriptionDialog.DialogListener listener) {

        CancelSubscriptionDialog cancelAlert = new CancelSubscriptionDialog();

        Bundle arguments = new Bundle();
        arguments.putInt("KEY_TITLE_ID", R.string.title_error);
        arguments.putInt("KEY_MESSAGE_ID", messageId);
        arguments.putInt("KEY_POSITIVE_BUTTON_ID", android.R.string.ok);
        cancelAlert.setArguments(arguments);
        cancelAlert.setDialogListener(listener);

        // Nothing is shown while the activity is finishing.
        if (!activity.isFinishing()) {
            cancelAlert.show(activity.getSupportFragmentManager(), tag);
        }
    }

    /**
     * Loads the captcha bitmap together with its image id. onLoaded then either shows both or
     * picks an error message and shows an error dialog.
     */
    class CaptchaLoadTask extends BitmapLoadTask {

        @Override
        protected void onLoaded(Bitmap result) {
            super.onLoaded(result);
            // Results that arrive after the task is cancelled or the activity is finishing or
            // destroyed are dropped, with no dialog.
            if (isCancelled() || isFinishing() || getSupportFragmentManager().isDestroyed()) {
                return;
            }

            // Success needs an image id, a bitmap and no error. Anything else takes the error
            // branch.
            if (getImageId() != null && getBitmap() != null && error == null) {
                showCaptcha(getImageId(), getBitmap());
            } else {
                // Example: an IOException gives the not-connected message. A BackendException with
                // HTTP 503 gives the service-unavailable message. Any other response code or error
                // type keeps the unknown-error message.
                int errorMessageId = R.string.error_unknown;

                if (error instanceof IOException) {
                    errorMessageId = R.string.error_currently_not_connected;
                } else if (error instanceof BackendException) {
                    int responseCode = ((BackendException) error).getResponseCode();

                    if (responseCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                        errorMessageId = R.string.error_service_unavaliable_banner;
                    }
                }

                // loading failed => present an alert
                showErrorDialog(SignUpFormActivity.this, errorMessageId, null, new CaptchaRefreshCallback());
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Routes the task result through onLoaded.
            onLoaded(result);
        }
    }

    /**
     * Writes a date chosen in the personal-information dialog into the birthday field. The view
     * tag keeps the yyyy-MM-dd form that validateForm submits. The text shows dd MMM yyyy in the
     * device locale.
     */
    private static class BirthdayPickerCallback implements WidgetHelper.PersonalInfoListener {

        private final TextView birthdayView;
        private final Activity activity;

        private BirthdayPickerCallback(final Activity activity) {
            this.activity = activity;
            birthdayView = (TextView) activity.findViewById(R.id.sign_up_activity_birthday);
        }

        @Override
        public void onPersonalInformationSelected(String birthDate, int height, int weight, int userRole) {
            SimpleDateFormat backendDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            Date parsedDate = null;

            if (birthDate != null) {
                try {
                    parsedDate = backendDateFormat.parse(birthDate);
                } catch (ParseException e) {
                    // unparsable date: leave it unset
                }
            } else {
                // With no date given, the default is the same day 18 years before now. It is
                // formatted back into birthDate so the tag is filled too.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.YEAR, -18);
                parsedDate = calendar.getTime();
                birthDate = backendDateFormat.format(parsedDate.getTime());
            }

            String birthdayText = displayDateFormat.format(parsedDate);

            // validateForm and onSaveInstanceState read this tag, not the displayed text. Setting
            // the error to null removes an earlier missing-birthday or too-young error.
            birthdayView.setTag(birthDate);
            birthdayView.setText(birthdayText);
            birthdayView.setError(null);
        }

        /**
         * Height and weight choices are ignored by this form.
         */
        @Override
        public void onHeightSelected(int height) {
        }

        @Override
        public void onWeightSelected(int weight) {
        }
    }

    /**
     * Callback for the account-creation request. Because it is static and holds its activity in a
     * field, a retained instance can be moved to a new activity with setActivity.
     */
    public static class SignUpFormState implements ResponseCallback<String> {

        Activity activity;
        PRSignUpSession session;

        public SignUpFormState(final Activity activity, final PRSignUpSession session) {
            this.activity = activity;
            this.session = session;
        }

        @Override
        public void onSuccess(final BusinessRequest<?> request, final String response) {
            // Logs in with the username and password stored in session.settings.firstName and
            // gender. A login tracking event with value 1 is passed to TrackingCallback, and its
            // parameters go along with the login call.
            TrackingEvent tracker = AnalyticsTracker.getInstance().createEvent("http://android/login/signup", "login");
            tracker.setValue(1);
            SessionManager.getInstance().login(null, session.settings.firstName, session.settings.gender, OnlineStatus.ONLINE, new TrackingCallback(this, tracker), tracker.toParameters());
        }

        @Override
        public void onError(final BusinessRequest<?> request, final Throwable error) {
            showSignUpError(error);
        }

        /**
         * Backend messages come first: each entry of the error list is localized and followed by a
         * blank line. When the list is null or empty, the exception's own message is used. The
         * resource-id fallback below runs only if no message text results.
         */
        private void showSignUpError(Throwable error) {
            int errorMessageId = R.string.error_unknown;
            StringBuilder errorMessages = null;

            // try to localize error messages
            if (error instanceof BackendException) {
                BackendException signUpException = (BackendException) error;
                List<BackendException> errors = signUpException.getErrorList();
                if (errors != null && errors.size() > 0) {
                    errorMessages = new StringBuilder();

                    for (BackendException exception : errors) {
                        errorMessages.append(UiErrorHandler.getErrorMessage(activity, exception, 0).concat("\n\n"));
                    }
                } else {
                    String errorMessage = UiErrorHandler.getErrorMessage(activity, signUpException, 0);

                    if (errorMessage != null) {
                        errorMessages = new StringBuilder(errorMessage);
                    }
                }

                if (errorMessages != null) {
                    WidgetHelper.showErrorDialog(activity, errorMessages.toString(), new RetryClickListener());
                    return;
                }
            }

            // Example: a non-backend IOException ends with the not-connected message. Any other
            // error that produced no text ends with the unknown-error message.
            if (error instanceof IOException) {
                errorMessageId = R.string.error_currently_not_connected;
            }

            // unknown error: present an alert
            WidgetHelper.showErrorDialog(activity, errorMessageId, new RetryClickListener());
        }

        /**
         * Dialogs and the retry restart use whichever activity was set last.
         */
        public void setActivity(final Activity activity) {
            this.activity = activity;
        }

        /**
         * Retry closes the current screen. Before Honeycomb it first starts SignUpFormActivity
         * again with the same session, so the form reopens already filled in.
         */
        private class RetryClickListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    // restart form
                    Intent signUpForm = new Intent(activity, SignUpFormActivity.class);
                    signUpForm.putExtra("SIGNUP_SESSION_KEY", session);
                    activity.startActivity(signUpForm);
                }
                activity.finish();
            }
        }
    }

    /**
     * Either answer to the captcha error dialog starts a new captcha load.
     */
    private class CaptchaRefreshCallback implements CancelSubscriptionDialog.DialogListener {

        @Override
        public void onDialogResult(boolean action) {
            refreshCaptcha();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sign_up_form_activity);

        AppUtils.setAdjustResize(this);
        View.OnClickListener buttonListener = this;
        // The action bar is hidden, although its title and up button are still set below.
        getSupportActionBar().hide();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.title_sign_up);
        actionBar.setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.sign_up_activity_btn).setOnClickListener(buttonListener);

        CheckBox tosText = (CheckBox) findViewById(R.id.sign_up_activity_tos);
        tosText.setMovementMethod(LinkMovementMethod.getInstance());

        TextView usernameView = (TextView) findViewById(R.id.sign_up_activity_username);
        EditText passwordView = (EditText) findViewById(R.id.sign_up_activity_password);

        // Show proper typeface instead of asterisks (setting the inputType does not work when XML is inflated).
        passwordView.setTypeface(Typeface.DEFAULT);

        findViewById(R.id.sign_up_activity_birthday).setOnClickListener(buttonListener);

        Intent startIntent = getIntent();
        // Holds the session when the form is reopened from another step. When it is null,
        // fillFormFields leaves every field empty.
        PRSignUpSession signUpSession = startIntent.getParcelableExtra("SIGNUP_SESSION_KEY");

        // Error text passed in by the starting intent is shown at once in a dialog with no
        // listener.
        String exceptionMessages = getIntent().getStringExtra("SIGNUP_EXCEPTION_MESSAGES_KEY");

        if (exceptionMessages != null) {
            WidgetHelper.showErrorDialog(this, exceptionMessages, null);
        }

        fillFormFields(signUpSession);
        setupInputField(usernameView);
        setupInputField(passwordView);

        // A retained task is reused only if it already holds a bitmap. Otherwise, including after
        // a failed load, a new load starts.
        captchaTask = ((CaptchaLoadTask) getLastCustomNonConfigurationInstance());

        if (captchaTask == null || captchaTask.getBitmap() == null) {
            refreshCaptcha();
        } else {
            showCaptcha(captchaTask.getImageId(), captchaTask.getBitmap());
        }

        TextView tosTextView = (TextView) findViewById(R.id.sign_up_activity_tos_text);

        if (tosTextView != null) {
            tosTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        findViewById(R.id.sign_up_activity_captcha_refresh).setOnClickListener(new RefreshCaptchaListener(this));

        // Both link texts must appear in the formatted terms sentence. indexOf finds their first
        // occurrence, and that occurrence becomes clickable.
        final String TERM_OF_USE_LINK = getString(R.string.sign_up_term_of_use);
        final String PRIVACY_LINK = getString(R.string.sign_up_privacy);

        String formattedTosText = getString(R.string.sign_up_tos, TERM_OF_USE_LINK, PRIVACY_LINK) ;

        final int TOS_INDEX = formattedTosText.indexOf(TERM_OF_USE_LINK);
        final int PP_INDEX = formattedTosText.indexOf(PRIVACY_LINK);

        // Special text view that highlights parts of the text and turns them into clickable links.
        SpannableStringBuilder htmlText = new SpannableStringBuilder(formattedTosText);

        // Each span covers exactly its link text and opens the page in PRWebViewActivity. The
        // privacy screen's title comes from privacy_statement rather than from the link text.
        htmlText.setSpan(new LinkSpan("https://www.app-host.example/terms-of-use/", TERM_OF_USE_LINK), TOS_INDEX, TOS_INDEX + TERM_OF_USE_LINK.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        htmlText.setSpan(new LinkSpan("https://www.app-host.example/privacy/", getString(R.string.privacy_statement)), PP_INDEX, PP_INDEX + PRIVACY_LINK.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView)findViewById(R.id.sign_up_activity_tos_text)).setText(htmlText);

        // set listener on restored dialog if any
        Fragment birthdayPicker = getSupportFragmentManager().findFragmentByTag("info");
        // A birthday dialog restored under the tag info lost its listener along with the old
        // instance, so a new callback bound to this activity is attached.
        if (birthdayPicker != null) {
            ((WidgetHelper.PersonalInfoDialogFragment) birthdayPicker).setListener(new BirthdayPickerCallback(this));
        }

        Fragment captchaAlert = getSupportFragmentManager().findFragmentByTag("captcha");
        // Likewise for a restored error dialog tagged captcha: its listener is attached again so
        // that closing it still reloads the captcha.
        if (captchaAlert != null) {
            ((CancelSubscriptionDialog)captchaAlert).setDialogListener(new CaptchaRefreshCallback());
        }
    }

    /**
     * Refills the form from a returning session. Username comes from settings.firstName, password
     * from gender, email from lastName, and the yyyy-MM-dd birthday from city. The terms box is
     * ticked to match validateForm, which builds a session only after the terms are accepted.
     */
    private void fillFormFields(PRSignUpSession session) {
        TextView username = (TextView) findViewById(R.id.sign_up_activity_username);
        TextView password = (TextView) findViewById(R.id.sign_up_activity_password);

        if (session != null) {
            username.setText(session.settings.firstName);
            password.setText(session.settings.gender);
            ((EditText) findViewById(R.id.sign_up_activity_email)).setText(session.settings.lastName);

            TextView birthdayView = (TextView) findViewById(R.id.sign_up_activity_birthday);
            birthdayView.setText(formatBirthday(session.settings.city));
            // The tag gets the raw yyyy-MM-dd value, because validation reads the tag and not the
            // formatted text.
            findViewById(R.id.sign_up_activity_birthday).setTag(session.settings.city);

            CheckBox tosText = (CheckBox) findViewById(R.id.sign_up_activity_tos);
            tosText.setChecked(true);
        }
    }

    /**
     * runOnUiThread runs CaptchaLoadRunnable directly when already on the UI thread, and posts it
     * otherwise.
     */
    final void refreshCaptcha() {
        runOnUiThread(new CaptchaLoadRunnable(this));
    }

    /**
     * Hides the loading spinner and shows the image. The captcha id is stored as the image view's
     * tag, where sendSignUp reads it.
     */
    protected void showCaptcha(final String captchaId, final Bitmap captchaBitmap) {
        findViewById(R.id.sign_up_activity_captcha_spinner).setVisibility(View.GONE);

        ImageView captchaView = (ImageView) findViewById(R.id.sign_up_activity_captcha_img);
        captchaView.setTag(captchaId);
        captchaView.setImageBitmap(captchaBitmap);

        findViewById(R.id.sign_up_activity_captcha_container).setVisibility(View.VISIBLE);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return captchaTask;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // Before Honeycomb, going back also opens SplashActivity before this screen closes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            startActivity(new Intent(this, SplashActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The birthday tag is saved by hand, because a view's tag is not part of its saved state.
        // It may be null when no date was picked.
        outState.putString("birthdate", (String) ((TextView) findViewById(R.id.sign_up_activity_birthday)).getTag());
    }

    /**
     * Converts yyyy-MM-dd to dd MMM yyyy with UK month names. This can differ from the
     * device-locale text that BirthdayPickerCallback writes. Null or unparsable input returns
     * null.
     */
    private String formatBirthday(final String isoDate) {
        SimpleDateFormat customFormat = new SimpleDateFormat("dd MMM yyyy", Locale.UK);
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
        String formatted = null;
        if (isoDate != null) {
            try {
                formatted = customFormat.format(isoFormat.parse(isoDate));
            } catch (ParseException e) {
                // unparsable date: return null
            }
        }
        return formatted;
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        // Restores the birthday tag and text. A missing date leaves both null.
        super.onRestoreInstanceState(savedInstanceState);
        String birthday = savedInstanceState.getString("birthdate");
        TextView birthdayView = (TextView) findViewById(R.id.sign_up_activity_birthday);
        birthdayView.setTag(birthday);
        birthdayView.setText(formatBirthday(birthday));
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.sign_up_activity_birthday:
                // the field is only focusable while it shows an error
                boolean hasError = ((TextView) v).getError() != null;
                // The birthday field can take focus only while it shows an error, so the error
                // text can appear. Otherwise a tap just opens the picker.
                v.setFocusableInTouchMode(hasError);
                v.setFocusable(hasError);
                showBirthdayPicker();
                break;
            case R.id.sign_up_activity_btn:
                submitForm();
                break;
            default:
                break;
        }
    }

    /**
     * Passes the current birthday tag to the picker through the headline field. An empty tag is
     * sent as null. The tag info lets onCreate attach the callback again after recreation.
     */
    private void showBirthdayPicker() {
        PRPersonalInformation personalInformation = new PRPersonalInformation();
        personalInformation.headline = (String) ((TextView)findViewById(R.id.sign_up_activity_birthday)).getTag();
        if (TextUtils.isEmpty(personalInformation.headline)) {
            personalInformation.headline = null;
        }
        WidgetHelper.createPersonalInformationFragment(this, new BirthdayPickerCallback(this), null, true, personalInformation).show(
            getSupportFragmentManager(), "info");
    }

    /**
     * Sends only when validation returns a session. Otherwise the field errors or the terms dialog
     * are already showing.
     */
    private void submitForm() {
        PRSignUpSession signUpData = validateForm();
        if (signUpData != null) {
            sendSignUp(signUpData);
        }
    }

    /**
     * Reads the captcha answer and the captcha id from the image tag set in showCaptcha. It then
     * runs the check command and passes this activity and the validated session to
     * CaptchaCheckCallback.
     */
    private void sendSignUp(final PRSignUpSession signUpData) {
        String captcha = ((EditText) findViewById(R.id.sign_up_activity_captcha_text)).getText()
                .toString();
        String captchaId = (String) findViewById(R.id.sign_up_activity_captcha_img).getTag();
        BackendCommand command = CommandFactory.checkCaptcha(captchaId, captcha);
        CommandExecutor myCeo = CommandExecutor.getInstance();
        myCeo.execute(command, new CaptchaCheckCallback(this, signUpData));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null dialog is skipped, and a hidden one is left as it is.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * The captcha text travels in referralCode. It is removed from the session before signUp and
     * given to CreateAccountCallback separately. The progress indicator is started through
     * runOnUiThread.
     */
    final void createAccount(PRSignUpSession session) {
        // take the captcha text out of the session before the account is created
        String referralCode = session.referralCode;
        session.referralCode = null;
        runOnUiThread(new ShowProgressRunnable(this));
        SessionManager.getInstance().signUp(session, new CreateAccountCallback(this, session, referralCode));
    }

    /**
     * Null entries in the list are ignored by showError.
     */
    private void showErrors(List<BackendException> errorList) {
        for (BackendException backendException : errorList) {
            showError(backendException);
        }
    }

    /**
     * Opens its URL in PRWebViewActivity with JavaScript enabled and the given screen title.
     */
    private class LinkSpan extends ClickableSpan {

        private final String url;
        private final String title;

        public LinkSpan(final String url, final String title) {
            this.url = url;
            this.title = title;
        }

        @Override
        public void onClick(final View widget) {
            Intent openLink = new Intent(SignUpFormActivity.this, PRWebViewActivity.class);
            openLink.putExtra("EXTRA_URL", url);
            openLink.putExtra("EXTRA_TITLE", title);
            openLink.putExtra("EXTRA_ENABLE_JAVASCRIPT", true);
            startActivity(openLink);
        }
    }

    private void showError(BackendException backendException) {
        if (backendException == null) {
            return;
        }

        TextView targetView = null;

        // Maps each known backend error code to the field it concerns. Codes that are not listed
        // leave targetView null.
        switch (backendException.getPRErrorCode()) {
            case "PASSWORD_TOO_SIMPLE":
            case "PASSWORD_TOO_SHORT":
                targetView = (TextView) findViewById(R.id.sign_up_activity_password);
                break;
            case "USER_TOO_YOUNG":
                targetView = (TextView) findViewById(R.id.sign_up_activity_birthday);
                break;
            case "INVALID_EMAIL":
                targetView = (TextView) findViewById(R.id.sign_up_activity_email);
                break;
            case "USERNAME_ABUSIVE":
            case "USERNAME_AMBIGUOUS":
            case "USERNAME_CONTAINS_INVALID_CHARACTERS":
            case "USERNAME_IN_USE":
            case "USERNAME_TOO_SHORT":
            case "USERNAME_TOO_LONG":
                targetView = (TextView) findViewById(R.id.sign_up_activity_username);
                break;
            default:
                // We don't display errors we do not know.
                break;
        }

        if (targetView != null) {
            // Example: if a password is first rejected as too short and then as too simple, the
            // field shows both messages, one after the other.
            String backendError = UiErrorHandler.getErrorMessage(this, backendException, 0);

            // Already existing errors are kept in front of the new one.
            String existingErrors = targetView.getError() != null ? targetView.getError().toString() : "";

            setFieldError(targetView, existingErrors + backendError);
        }
    }

    /**
     * Unticked terms stop validation at once with a dialog. Otherwise every field is checked, so
     * all problems are marked together. Returns null after any failure, or a session holding the
     * captcha text and the form values.
     */
    private PRSignUpSession validateForm() {
        PRSignUpSession session = new PRSignUpSession();

        // checkbox must be checked
        CheckBox acceptTOS = (CheckBox) findViewById(R.id.sign_up_activity_tos);
        boolean tos = acceptTOS.isChecked();
        if (!tos) {
            showErrorDialog(SignUpFormActivity.this, R.string.error_signup_tos_unchecked);
            return null;
        } else {
            session.acceptedTerms = true;
        }
        // controls for displaying errors
        boolean isValid = true;
        ScrollView formScrollView = (ScrollView) findViewById(R.id.sign_up_activity_scrollview);

        // captcha text must not be empty
        String referralCode = ((EditText) findViewById(R.id.sign_up_activity_captcha_text)).getText()
            .toString();
        if (TextUtils.isEmpty(referralCode)) {
            setFieldError((EditText) findViewById(R.id.sign_up_activity_captcha_text), getString(R.string.error_enter_captcha));
            isValid = false;
        }

        // Stored even when empty. createAccount removes it again before the account is created.
        session.referralCode = referralCode;

        session.settings = new PRSignUpSession.Settings();

        // username is minimum 5, maximum 20 characters long
        String username = ((EditText) findViewById(R.id.sign_up_activity_username)).getText()
            .toString();
        // Example: a 4-character name fails, names of 5 to 20 characters pass, and 21 fails.
        if (TextUtils.isEmpty(username) || username.length() < 5 || username.length() > 20) {
            setFieldError((EditText) findViewById(R.id.sign_up_activity_username), getString(R.string.error_signup_invalid_username));
            isValid = false;
        }

        session.settings.firstName = username;

        // registration mail must be valid
        String email = ((EditText) findViewById(R.id.sign_up_activity_email)).getText()
            .toString();
        // Locally, only an @ anywhere in the text is required.
        if (TextUtils.isEmpty(email) || !email.contains("@")) {
            setFieldError((EditText) findViewById(R.id.sign_up_activity_email), getString(R.string.error_signup_invalid_email));
            isValid = false;
        }

        session.settings.lastName = email;

        // password must have at least 8 characters
        String password = ((EditText) findViewById(R.id.sign_up_activity_password)).getText()
            .toString();
        // Example: 7 characters fail, 8 or more pass.
        if (TextUtils.isEmpty(password) || password.length() < 8) {
            setFieldError((EditText) findViewById(R.id.sign_up_activity_password), getString(R.string.error_signup_invalid_password));
            isValid = false;
        }

        session.settings.gender = password;

        // birthday must be valid
        String birthday = (String) findViewById(R.id.sign_up_activity_birthday).getTag();
        // The birthday comes from the view tag set by the picker or by a restore, not from the
        // displayed text.
        if (TextUtils.isEmpty(birthday)) {
            setFieldError((TextView) findViewById(R.id.sign_up_activity_birthday), getString(R.string.error_signup_missing_birthday));
            isValid = false;
        }

        session.settings.city = birthday;

        if (!isValid) {
            if (formScrollView != null) {
                // Scrolling is posted to the scroll view's queue, so it runs after the current
                // pass has applied the field errors.
                formScrollView.post(new ScrollToErrorRunnable(this, formScrollView));
            }
            session = null;
        }

        return session;
    }

    private void launchActivity(final Intent nextStep) {
        // Before Honeycomb the form finishes before the next screen starts. On later versions this
        // method does not finish it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            finish();
        }
        startActivity(nextStep);
    }



}
