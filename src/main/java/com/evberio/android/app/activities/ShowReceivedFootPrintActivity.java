/*
 * Displays a received footprint by reading the image, text and sender name from the launching
 * intent's extras and putting them into the layout's three views.
 */
package com.evberio.android.app.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberio.android.app.R;

public class ShowReceivedFootPrintActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.received_footprint_layout);

        // The image must arrive as a Parcelable Bitmap extra, while the two texts are plain string
        // extras.
        Bitmap footprint = getIntent().getParcelableExtra("KEY_PUSH_FOOTPRINT_RECEIVED");
        String footprintText = getIntent().getStringExtra("KEY_PUSH_FOOTPRINT_TEXT");
        String footprintSender = getIntent().getStringExtra("KEY_PUSH_FOOTPRINT_SENDER");

        ((ImageView) findViewById(R.id.received_footprint_image)).setImageDrawable(new BitmapDrawable(getResources(), footprint));
        ((TextView) findViewById(R.id.received_footprint_text)).setText(footprintText);
        ((TextView) findViewById(R.id.footprint_sender_text)).setText(footprintSender);
    }
}
