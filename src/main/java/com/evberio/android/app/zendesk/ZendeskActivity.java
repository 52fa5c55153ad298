/*
 * Hosts the Zendesk fragment below a toolbar and closes itself when the fragment reports through
 * its finish listener. onCreate inflates the layout before setting up the toolbar, because that
 * setup looks up the toolbar view.
 */
package com.evberio.android.app.zendesk;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.evberio.android.app.R;
import app.core.ui.BaseActivity;
import com.evberio.android.app.utils.fonts.FontsManager;

/**
 * Activity which wraps around the {@link ZendeskFragment}
 */
public class ZendeskActivity extends BaseActivity implements ZendeskFragment.OnFinishListener {
    /**
     * setup toolbar
     */
    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // The title goes through FontsManager, so it is a styled spannable and not a plain
            // string resource.
            supportActionBar.setTitle(FontsManager.getInstance().spannableFromResource(R.string.zendesk_title));
            supportActionBar.setDisplayShowHomeEnabled(false);
            // Shows the up arrow. Handling a tap on it is left to the base activity.
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zendesk);
        setupToolbar();

        // Only on first creation. On recreation the fragment manager restores the fragment itself,
        // and adding it again would stack a second copy in R.id.body.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.body,
                    ZendeskFragment.newInstance(),
                    ZendeskFragment.class.getName());
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onFinish() {
        // Called by the fragment when it is done, and closes the activity.
        finish();
    }
}
