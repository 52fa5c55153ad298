/*
 * Shows the update_info_activity layout under a toolbar that acts as the action bar, titled from
 * title_update_info, with an up arrow in place of the home icon.
 */
package com.evberio.android.app.sidemenu;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.evberio.android.app.R;
import com.evberio.android.app.core.activities.PRBaseActivity;

public class UpdateInfoActivity extends PRBaseActivity {

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.title_update_info);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupToolbar runs, because findViewById only finds the
        // toolbar once the layout is inflated.
        setContentView(R.layout.update_info_activity);
        setupToolbar();
    }
}
