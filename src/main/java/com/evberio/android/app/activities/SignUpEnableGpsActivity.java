/*
 * Signup step that asks whether to use GPS for the user's location. "Yes" stores the consent in
 * AppSettings and starts locating at once, or, when GPS is off, offers the system location
 * settings. On return from the settings, onActivityResult starts locating if GPS is now on and
 * otherwise calls openLocationActivity; "No" calls openLocationActivity directly. The progress
 * message resource is saved in the instance state and reapplied on restore when form state was
 * kept.
 */
package com.evberio.android.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.evberio.android.app.R;
import com.evberio.android.app.content.AppSettings;
import com.evberio.android.app.authentication.signup.SignUpActivity;
import com.evberio.android.app.utils.WidgetHelper;

import app.imageformat.AppUtils2;

public class SignUpEnableGpsActivity extends SignupCommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.signup_accept_gps);
		this.findViewById(R.id.signup_accept_gps_btn_no).setOnClickListener(this);
		this.findViewById(R.id.signup_accept_gps_btn_yes).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is the location-settings request started from the dialog in onClick.
		switch(requestCode) {
			// returning from the location settings
			case 1:
				if(AppUtils2.isGpsEnabled(this))
					this.startGpsLocation();
				else {
					this.openLocationActivity();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, the signup screen is opened again with the current
		// session so the flow continues there.
		super.onBackPressed();

		Intent i = new Intent(this, SignUpActivity.class);
		i.putExtra("SIGNUP_SESSION_KEY", this.session);
		this.startActivity(i);
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Keeps formState across configuration changes; onRestoreInstanceState checks it to decide
		// whether to bring back the progress view.
		return this.formState;
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		savedInstanceState.putInt("PROGRESS_SIGNUP_MESSAGE", this.gpsStatusRes);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// A non-null formState means locating had started, so the question is hidden and the
		// progress panel is shown again.
		if (formState != null) {
			this.findViewById(R.id.signup_accept_gps_header).setVisibility(View.GONE);
			this.findViewById(R.id.signup_accept_gps_btns_container).setVisibility(View.GONE);
			this.findViewById(R.id.signup_accept_gps_progress_container).setVisibility(View.VISIBLE);

			this.gpsStatusRes = savedInstanceState.getInt("PROGRESS_SIGNUP_MESSAGE");
			TextView progressMessage = (TextView) this.findViewById(R.id.signup_progress_message);
			// A saved 0 means no message was set, so the text is cleared instead of 0 being used
			// as a resource id.
			if (this.gpsStatusRes != 0)
				progressMessage.setText(this.gpsStatusRes);
			else
				progressMessage.setText(null);
		}
	}

	@Override
	protected void startGpsLocation() {
		// The question and its buttons are hidden before the inherited location lookup starts.
		this.findViewById(R.id.signup_accept_gps_header).setVisibility(View.GONE);
		this.findViewById(R.id.signup_accept_gps_btns_container).setVisibility(View.GONE);
		super.startGpsLocation();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.signup_accept_gps_btn_yes:
				// Consent is stored before GPS is checked, so it stays recorded even if the user
				// then declines the settings.
				AppSettings.setBoolean("PREF_SIGNUP_GPS_CONFIRMED", true);

				if(AppUtils2.isGpsEnabled(this))
					this.startGpsLocation();
				else {
					AlertDialog dialog = WidgetHelper.createResourceMessageDialog(this,
							R.string.signup_enalbe_gps_activity_location_settings_title,
							R.string.signup_enalbe_gps_activity_location_settings_message);
					dialog.setButton(DialogInterface.BUTTON_NEUTRAL, this.getString(R.string.signup_enalbe_gps_activity_location_settings_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Cancelling this dialog behaves the same as pressing the No
									// button.
									SignUpEnableGpsActivity.this.onClick(
											SignUpEnableGpsActivity.this.findViewById(R.id.signup_accept_gps_btn_no));
								}

							});
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getString(R.string.signup_enalbe_gps_activity_location_settings_settings),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// the result is handled in onActivityResult with request code 1
									startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
								}
							});
					if(!this.isFinishing())
						dialog.show();
				}
				break;
			case R.id.signup_accept_gps_btn_no:
				this.openLocationActivity();
				break;
			default:
				break;
		}
	}
}
