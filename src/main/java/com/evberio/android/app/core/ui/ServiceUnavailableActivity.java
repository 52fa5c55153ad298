/*
 * Shows a single Compose screen, the themed content from ComposableSingletons, with no parent
 * composition; it reads no intent data.
 */
package com.evberio.android.app.core.ui;

import android.os.Bundle;

import androidx.activity.compose.ComponentActivityKt;
import androidx.appcompat.app.AppCompatActivity;
import app.core.ui.ComposableSingletons;

public final class ServiceUnavailableActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComponentActivityKt.setContent(this, null, ComposableSingletons.INSTANCE.getThemedScreenContent());
    }
}
