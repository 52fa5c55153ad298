/*
 * Confirmation screen that shows a message and an optional image taken from its launching intent,
 * runs a three-second countdown, and reports back through the activity result. If the countdown
 * finishes, it opens the wearable ConfirmationActivity and returns RESULT_OK with the launching
 * intent as data. If the user taps the countdown, it returns RESULT_CANCELED.
 */
package com.evberio.android.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.activity.ConfirmationActivity;
import android.support.wearable.view.DelayedConfirmationView;
import android.view.View;
import android.widget.TextView;

import com.evberio.android.app.R;

public class DelayedWearableActivity extends Activity implements
        DelayedConfirmationView.DelayedConfirmationListener {

    private DelayedConfirmationView confirmationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delayed_wearable_activity);

        TextView msgText = (TextView) findViewById(R.id.delayed_activity_messages);
        msgText.setText(getIntent().getStringExtra("DELAYED_WEARABLE_ACTIVITY_MESSAGE_KEY"));

        confirmationView = (DelayedConfirmationView)
                findViewById(R.id.delayed_confirmation);

        // Set listener
        confirmationView.setListener(this);

        //set the image
        String imageName = getIntent().getStringExtra("DELAYED_WEARABLE_ACTIVITY_IMAGE_KEY");
        // getIdentifier returns 0 when no drawable has that name or the extra is missing; in that
        // case the view keeps the image set by the layout.
        int resId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        if (resId > 0)
            confirmationView.setImageResource(resId);

        //the total time after how many we will call onTimerFinished()
        confirmationView.setTotalTimeMs(3000);

        // Start the timer
        confirmationView.start();

    }

    @Override
    public void onTimerFinished(View view) {

        Intent openOnPhoneIntent = new Intent(this, ConfirmationActivity.class);
        openOnPhoneIntent.putExtra(
                "animation_type",
                1);
        openOnPhoneIntent.putExtra("message", getString(R.string.msg_sent));
        startActivity(openOnPhoneIntent);
        // The launching intent goes back as the result data, so the caller can read back extras it
        // sent, such as the selected footprint key.
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onTimerSelected(View view) {
        confirmationView.reset();
        // No data is attached, since the caller only acts on RESULT_OK.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

}
