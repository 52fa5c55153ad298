package com.evberio.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evberio.android.app.R;
import com.evberio.android.app.content.model.PRSensorLocation;
import com.evberio.android.app.content.model.PRSignUpSession;
import com.evberio.android.app.content.provider.SessionManager;

/**
 * Used by its subclass, SignUpEnableGpsActivity: a step of the
 * older sign-up. It holds the sign-up session (extra "SIGNUP_SESSION_KEY"), the running sign-up
 * request (formState, handed to the next instance of the screen) and the message its progress shows.
 * startGpsLocation takes the device's last known position as the location of the new profile and
 * creates it; without one the location step (DalvaNixActivity) asks for it instead.
 */
public abstract class SignupCommonActivity extends BaseActivity implements View.OnClickListener {

    protected PRSignUpSession session;
    protected SignUpFormActivity.SignUpFormState formState;
    /** The message the progress shows, 0 for none. */
    protected int gpsStatusRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = getIntent().getParcelableExtra("SIGNUP_SESSION_KEY");
        if (session == null) {
            session = new PRSignUpSession();
        }
        if (session.settings == null) {
            session.settings = new PRSignUpSession.Settings();
        }
        Object retained = getLastCustomNonConfigurationInstance();
        if (retained instanceof SignUpFormActivity.SignUpFormState) {
            formState = (SignUpFormActivity.SignUpFormState) retained;
            formState.setActivity(this);
        }
    }

    /**
     * Creates the profile at the device's position, showing the progress meanwhile.
     */
    protected void startGpsLocation() {
        Location position = lastKnownPosition();
        if (position == null) {
            openLocationActivity();
            return;
        }
        PRSensorLocation location = new PRSensorLocation();
        location.latitude = (float) position.getLatitude();
        location.longitude = (float) position.getLongitude();
        location.sensor = true;
        session.settings.userLocation = location;

        findViewById(R.id.signup_accept_gps_progress_container).setVisibility(View.VISIBLE);
        gpsStatusRes = R.string.sign_up_creating_profile;
        ((TextView) findViewById(R.id.signup_progress_message)).setText(gpsStatusRes);

        formState = new SignUpFormActivity.SignUpFormState(this, session);
        SessionManager.getInstance().signUp(session, formState);
    }

    /**
     * Goes on to the location step, where the user picks the location.
     */
    protected void openLocationActivity() {
        Intent next = new Intent(this, DalvaNixActivity.class);
        next.putExtra("SIGNUP_SESSION_KEY", session);
        startActivity(next);
        finish();
    }

    private Location lastKnownPosition() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            // no permission to read the position: the location step asks for it
        }
        return null;
    }
}
