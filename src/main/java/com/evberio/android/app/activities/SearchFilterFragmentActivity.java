/*
 * Hosts SearchFilterFragment to create or edit a search filter. The fragment is added only when
 * the fragment manager holds none under its tag, so a recreated activity keeps the restored one.
 * The fragment gets the filter bundle from the intent, and whether that bundle is present also
 * picks the edit title or the new-filter title.
 */
package com.evberio.android.app.activities;

import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import com.evberio.android.app.R;
import com.evberio.android.app.core.activities.PRBaseActivity;
import com.evberio.android.app.fragments.SearchFilterFragment;

public class SearchFilterFragmentActivity extends PRBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        SearchFilterFragment filterFragment = (SearchFilterFragment) fm.findFragmentByTag("TAG_SEARCH_FILTER_FRAGMENT");
        if (filterFragment == null) {
            filterFragment = new SearchFilterFragment();
            filterFragment.setArguments(getIntent().getBundleExtra("BUNDLE_SEARCH_FILTER"));
            fm.beginTransaction().add(R.id.search_filter_activity_layout, filterFragment,
                    "TAG_SEARCH_FILTER_FRAGMENT").commit();
        }

        ActionBar abc = getSupportActionBar();
        abc.setDisplayHomeAsUpEnabled(true);
        abc.setIcon(R.drawable.visit_profile_swipe);
        // Without the bundle the screen is for a new filter, and the fragment was given null
        // arguments.
        if (getIntent().hasExtra("BUNDLE_SEARCH_FILTER")) {
            abc.setTitle(R.string.title_edit_filter);
        } else {
            abc.setTitle(R.string.title_new_filter);
        }
        this.setContentView(R.layout.search_filter_activity);
    }
}
