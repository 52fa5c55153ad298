/*
 * Hosts one fragment chosen by the presenter. onCreate injects the presenter, reads the fragment
 * id and the reuse flag from the intent, and starts the presenter with that id; the default
 * fragment is requested only on first creation. showFragment and setToolbarTitle are the
 * FactoryView methods, and showFragment uses the given tag as the fragment class name.
 */
package com.evberio.android.app.factory;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evberio.android.app.R;
import com.evberio.android.app.activities.BaseActivity;

import javax.inject.Inject;

import dagger.android.AndroidInjection;

/**
 * Activity hosting a single fragment that is instantiated by its class name. An existing
 * fragment with the same tag is reused unless a new instance is requested.
 */

public class FactoryFragmentActivity extends BaseActivity implements FactoryView {
    /**
     * Field injection needs a non-private field, hence package visibility.
     */
    @SuppressWarnings("WeakerAccess") //android injection
    @Inject
    FactoryPresenter presenter;

    /**
     * Read from the intent in onCreate; when it is true, showFragment creates a fragment even if
     * one with the tag already exists.
     */
    private boolean instantiateNew;

    @Override
    public void setToolbarTitle(CharSequence title) {
        // The layout's toolbar is installed as the support action bar each time a title is set.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar bar = getSupportActionBar();

        // The action bar is null-checked before use.
        if (bar != null) {
            bar.e(true);
            bar.d(true);
            bar.b(title);
        }
    }

    @Override
    public void showFragment(String fragmentTag) {
        if (getSupportFragmentManager().a(fragmentTag) == null || instantiateNew) {
            // The tag is also the fully qualified fragment class name given to
            // Fragment.instantiate.
            Fragment fragment = Fragment.instantiate(this, fragmentTag);
            FragmentTransaction ft = getSupportFragmentManager().a();
            ft.a(R.id.content, fragment, fragmentTag);
            ft.a();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes first so presenter is set before start is called below.
        AndroidInjection.inject(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.factory_fragment_activity);

        // -1 when the intent carries no id.
        int fragmentId = getIntent().getIntExtra("KEY_FRAGMENT_ID", -1);
        // Defaults to true, so without the extra each showFragment call creates a new fragment.
        instantiateNew = getIntent().getBooleanExtra("KEY_INSTANTIATE_NEW", true);

        presenter.start(fragmentId);

        // On recreation the fragment manager restores the previous fragment, so the default
        // fragment is requested only on first creation.
        if (savedInstanceState == null) {
            presenter.showDefaultFragment();
        }
    }
}
