/*
 * Hosts one of three settings-style fragments in this activity's content area, picked by an
 * integer id passed in the launching intent together with an optional argument bundle.
 * createFragment maps the id to a fragment and, as a side effect, sets the action bar title, so
 * the title is set before the fragment is attached. When the id matches none of the cases, no
 * fragment is created and the activity finishes at once without showing anything.
 */
package com.evberio.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.evberio.android.app.R;
import com.evberio.android.app.fragments.FeedbackFragment;
import com.evberio.android.app.fragments.OnlineStatusFragment;
import com.evberio.android.app.fragments.SettingsFragment;

public class FactoryFragmentActivity extends PRBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // The default of -1 matches no case in createFragment, so a launch without this extra ends
        // in finish().
        int id = intent.getIntExtra("KEY_FRAGMENT_ID", -1);
        Bundle bundle = intent.getBundleExtra("KEY_FRAGMENT_BUNDLE");

        Fragment fragment = createFragment(id, bundle);
        if (fragment == null) {
            finish();
        }
        else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();

            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);

            // A transparent resource is set as the icon so the action bar shows a title and up
            // arrow but no picture.
            actionBar.setIcon(android.R.color.transparent);
        }
    }

    private Fragment createFragment(int id, Bundle bundle) {
        Fragment retValue = null;

        switch(id) {
            // feedback fragment
            case R.id.my_profile_fragment_feedback:
                getSupportActionBar().setTitle(R.string.title_support);
                retValue = new FeedbackFragment();
                break;
            case R.id.my_profile_fragment_onlinestatus:
                getSupportActionBar().setTitle(R.string.menu_online_status);
                final OnlineStatusFragment fragment = new OnlineStatusFragment();
                fragment.setCallback(new OnlineStatusCallback(this));
                retValue = fragment;
                break;
            case R.id.my_profile_fragment_settings:
                getSupportActionBar().setTitle(R.string.menu_settings);
                retValue = new SettingsFragment();
                break;
        }

        // The bundle becomes the fragment's arguments only when one was passed; otherwise the
        // fragment keeps whatever arguments it set itself.
        if (retValue != null && bundle != null) {
            retValue.setArguments(bundle);
        }

        return retValue;
    }
}
