/*
 * Hosts a single side-menu fragment whose choice comes from the intent, with an injected presenter
 * deciding what to show. The presenter calls back through the view methods: setupToolbar for the
 * title and showFragment with a tag that is also the fragment's class name. onCreate injects,
 * inflates the layout, reads the intent extras and then starts the presenter. The presenter is
 * asked for the initial fragment only on a fresh start, so a restored fragment is not replaced
 * after recreation.
 */
package com.evberio.android.app.sidemenu.factory;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import app.core.ui.BaseActivity;

import com.evberio.android.app.R;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import javax.inject.Inject;

import databinding.ActivityFactoryFragmentBinding;

import presenter.FactoryPresenter;
import presenter.FactoryView;

/**
 * Factory activity to provide some different Fragments used in the side menu navigation.
 */
public class FactoryFragmentActivity extends BaseActivity implements FactoryView, HasAndroidInjector {
    private ActivityFactoryFragmentBinding binding;
    /**
     * Read from KEY_INSTANTIATE_NEW and defaults to true when the extra is absent; while true,
     * showFragment replaces the content even if a fragment with the same tag already exists.
     */
    private boolean instantiateNew;

    @Inject
    FactoryPresenter presenter;

    @Inject
    DispatchingAndroidInjector<Object> androidInjector;

    @Override
    public void setupToolbar(int resId) {
        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(resId);
        }
    }

    @Override
    public void showFragment(String tag) {
        // The tag is passed to FragmentFactory.instantiate as a class name, so it must be a fully
        // qualified fragment class; an existing fragment is kept only when instantiateNew is
        // false.
        if (getSupportFragmentManager().findFragmentByTag(tag) == null || instantiateNew) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), tag);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.factory_activity_fragment_content, fragment, tag)
                    .commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        binding = ActivityFactoryFragmentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // A missing extra yields -1, which is handed to the presenter as is.
        int factoryFragmentId = getIntent().getIntExtra("KEY_FRAGMENT_ID", -1);
        instantiateNew = getIntent().getBooleanExtra("KEY_INSTANTIATE_NEW", true);

        presenter.start(factoryFragmentId);
        if (savedInstanceState == null) {
            presenter.showInitialFragment();
        }
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }
}
