/*
 * Runs the location step of sign-up on top of LocationActivity: it hides the button container,
 * shows the search icon and stays in search mode with no visible way out of it. createProfile
 * shows a progress dialog and starts SessionManager.signUp with a callback that is kept in
 * signUpTask. That callback is handed to the next instance through
 * onRetainNonConfigurationInstance and re-bound in onCreate. Whether the dialog is showing, and
 * its message id, go into the saved state so the dialog can be rebuilt after recreation. Before
 * Honeycomb, going back copies the current address into the session and reopens SignUpActivity.
 */
package com.evberio.android.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.evberio.android.app.R;
import com.evberio.android.app.content.model.PRSensorLocation;
import com.evberio.android.app.content.model.PRSignUpSession;
import com.evberio.android.app.content.model.PRUserLocation;
import com.evberio.android.app.authentication.signup.SignUpActivity;
import com.evberio.android.app.content.provider.SessionManager;

public class DalvaNixActivity extends LocationActivity {

    ProgressDialog progressDialog;
    /**
     * String resource id of the progress message, saved so that a rebuilt dialog shows the same
     * text.
     */
    int progressMessageId;
    private SignUpFormActivity.SignUpFormState signUpTask = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A callback retained from the previous instance is pointed at this activity, so a sign-up
        // response that arrives after a rotation reaches the live screen.
        signUpTask = (SignUpFormActivity.SignUpFormState) getLastNonConfigurationInstance();
        if (signUpTask != null) {
            signUpTask.setActivity(this);
        }

        buttonContainer.setVisibility(View.GONE);

        searchIcon.setVisibility(View.VISIBLE);

        // The sign-up button is looked up inside the location list view, not in the whole layout.
        addIcon = findViewById(R.id.location_activity_location_list).findViewById(R.id.sign_up_button);
        addIcon.setOnClickListener(new SignUpClickListener(this));
        setSearchMode(true);
    }

    /**
     * Overridden with an empty body, so this screen registers no receivers.
     */
    @Override
    protected void registerReceivers() {
    }

    @Override
    protected void setSearchMode(final boolean inSearchMode) {
        super.setSearchMode(inSearchMode);
        // Runs after every mode change, so the exit icon stays hidden even when the base class
        // shows it.
        searchExitIcon.setVisibility(View.GONE);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return signUpTask;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores false when the dialog was never created.
        outState.putBoolean("KEY_PROGRESS_SHOWING", progressDialog != null && progressDialog.isShowing());
        outState.putInt("KEY_PROGRESS_MESSAGE", progressMessageId);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The dialog is rebuilt only if it was showing when state was saved and the activity is
        // not closing.
        if (savedInstanceState.getBoolean("KEY_PROGRESS_SHOWING") && !isFinishing()) {
            progressDialog = new ProgressDialog(this);
            progressMessageId = savedInstanceState.getInt("KEY_PROGRESS_MESSAGE");
            progressDialog.setMessage(getString(progressMessageId));
            progressDialog.show();
        }
    }

    void createProfile(final PRSignUpSession session) {
        progressDialog = new ProgressDialog(this);
        progressMessageId = R.string.sign_up_creating_profile;
        progressDialog.setMessage(getText(progressMessageId));
        progressDialog.show();

        // ProfileCreationCallback can be assigned to a SignUpFormState field, so storing it here
        // lets onRetainNonConfigurationInstance pass it on to the next instance.
        signUpTask = new ProfileCreationCallback(this, this, session);

        SessionManager.getInstance().signUp(session, signUpTask);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            break;
        default:
            break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Only before Honeycomb does back explicitly reopen SignUpActivity with the updated
        // session. On later versions just the default back handling runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            PRSignUpSession signUpSession = (PRSignUpSession) getIntent().getParcelableExtra("SIGNUP_SESSION_KEY");
            // saving the location state
            if (currentAddress != null) {
                // Latitude and longitude are narrowed from double to float.
                PRUserLocation sensorLocation = new PRSensorLocation();
                sensorLocation.latitude = (float) currentAddress.getLatitude();
                sensorLocation.longitude = (float) currentAddress.getLongitude();

                if (currentAddress != null && currentAddress.getLocality() != null) {
                    // Line breaks are stripped from the locality. With no locality, the name stays
                    // unset.
                    sensorLocation.name = currentAddress.getLocality().replace("\n", "").replace("\r", "");
                }

                // The start intent must carry the session under SIGNUP_SESSION_KEY, because it is
                // dereferenced here.
                signUpSession.settings.userLocation = sensorLocation;
            }
            Intent previous = new Intent(this, SignUpActivity.class);
            previous.putExtra("SIGNUP_SESSION_KEY", signUpSession);
            startActivity(previous);
        }
        super.onBackPressed();
    }
}
