package com.evberio.android.app.activities;

import android.view.View;

import com.evberio.android.app.content.model.PRSensorLocation;
import com.evberio.android.app.content.model.PRSignUpSession;
import com.evberio.android.app.content.model.PRUserLocation;

/**
 * Used by DalvaNixActivity: the sign-up button of the
 * location step. It puts the chosen address into the sign-up session (as the step keeps it when
 * going back) and creates the profile.
 */
final class SignUpClickListener implements View.OnClickListener {

    private final DalvaNixActivity activity;

    SignUpClickListener(DalvaNixActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PRSignUpSession session = activity.getIntent().getParcelableExtra("SIGNUP_SESSION_KEY");
        if (session == null) {
            session = new PRSignUpSession();
        }
        if (session.settings == null) {
            session.settings = new PRSignUpSession.Settings();
        }
        if (activity.currentAddress != null) {
            PRUserLocation location = new PRSensorLocation();
            location.latitude = (float) activity.currentAddress.getLatitude();
            location.longitude = (float) activity.currentAddress.getLongitude();
            if (activity.currentAddress.getLocality() != null) {
                location.name = activity.currentAddress.getLocality().replace("\n", "").replace("\r", "");
            }
            session.settings.userLocation = location;
        }
        activity.createProfile(session);
    }
}
