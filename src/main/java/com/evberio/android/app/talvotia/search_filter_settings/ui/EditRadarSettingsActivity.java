/*
 * Hosts the filter settings screen. It adds a SearchFilterSettingsFragment built from the
 * "int_extra_sorting" extra and wires the floating button to submit the topmost fragment's result.
 * On a click, submitFilters takes a Single<Boolean> from the last fragment in the manager and
 * gathers its value on the main thread. showResult then returns that value as the
 * "should_refresh_key" extra and closes the screen only when it is true. The subscription lives in
 * the injected CompositeDisposable, which onDestroy disposes, and injection must run before
 * super.onCreate.
 */
package com.evberio.android.app.talvotia.search_filter_settings.ui;

import app.imageformat.AppUtils2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evberio.android.app.R;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import app.core.ui.BaseActivity;

import welvito.WelviToFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

public class EditRadarSettingsActivity extends BaseActivity implements HasAndroidInjector {
    /**
     * Holds the submit subscription; disposing it in onDestroy stops a late result from reaching
     * showResult on a destroyed activity.
     */
    @Inject
    CompositeDisposable compositeDisposable;

    @Inject
    DispatchingAndroidInjector<Object> androidInjector;

    /**
     * Lets fragments hosted here obtain their injector from this activity through
     * HasAndroidInjector.
     */
    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate because restored fragments may ask this activity for
        // injection while the superclass rebuilds them.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_filter_settings);

        setupToolbar();

        // The extra is read on every creation, but requireNonNull only runs on first creation,
        // where a missing extra throws NullPointerException.
        String sortingKey = getIntent().getStringExtra("int_extra_sorting");
        // After a recreation the fragment manager restores the existing fragment, so adding
        // another here would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, SearchFilterSettingsFragment.create(Objects.requireNonNull(sortingKey)))
                    .commit();
        }

        setupFab();
        AppUtils2.shareViaFirebase(this, "filter");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
    }

    /**
     * Declared to throw Throwable so it fits the RxJava error consumer used in submitFilters; a
     * failed result leaves the screen open and sets no result.
     */
    private static void onError(final Throwable error) throws Throwable {
        // errors are ignored
    }

    /**
     * For [false] the extra is false, RESULT_OK is set and the screen stays open; for [true] the
     * extra is true and finish runs; an empty list behaves like [false].
     */
    private void showResult(List<Boolean> results) {
        Intent data = new Intent();
        data.putExtra("should_refresh_key", results.contains(Boolean.TRUE));
        setResult(RESULT_OK, data);

        if (results.contains(Boolean.TRUE)) {
            finish();
        }
    }

    private void submitFilters() {
        List<Single<Boolean>> resultsIfFiltersAreSelected = new ArrayList<>();

        // Only the last fragment in the manager's list is consulted. Any fragment that is not a
        // SearchFilterSettingsFragment is cast to WelviToFragment, so only these two types may be
        // added here.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Requires at least one fragment in the manager, since an empty list makes size() - 1
        // equal -1.
        final Fragment fragment = fragments.get(fragments.size() - 1);

        if (fragment != null) {
            if (fragment instanceof SearchFilterSettingsFragment) {
                SearchFilterSettingsFragment filterSettingsFragment = (SearchFilterSettingsFragment) fragment;
                Single<Boolean> radarResult = filterSettingsFragment.getResultFlow();
                resultsIfFiltersAreSelected.add(radarResult);
            } else {
                WelviToFragment welviToFragment = (WelviToFragment) fragment;
                Single<Boolean> plusResult = welviToFragment.welviToResult();
                resultsIfFiltersAreSelected.add(plusResult);
            }
        }

        // concat subscribes to the Singles in order and toList packs their values into one list,
        // which is empty when no Single was added; observeOn moves delivery to the main thread so
        // showResult can touch the activity.
        compositeDisposable.add(Single.concat(resultsIfFiltersAreSelected)
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(results -> showResult(results),
                        error -> onError(error)));
    }

    private void setupFab() {
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // Gives the button a transition name so it can take part in a shared element transition.
        fab.setTransitionName("TRANSITION_MOVE_FAB");
        fab.setOnClickListener(v -> {
            onFabClicked(v);
        });
    }

    private void onFabClicked(View v) {
        submitFilters();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.filter_title);
            // The title is set but title display is turned off, so the bar shows only the up
            // arrow.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
