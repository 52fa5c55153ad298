/*
 * Shows the radar filter settings screen. It hosts a SearchFilterSettingsFragment in the
 * settings_content container, and when the apply button is tapped it collects a Boolean result
 * Single from that fragment. The results are gathered on the io scheduler and observed on the main
 * thread. The activity sets RESULT_OK and finishes with its transition only when none of the
 * results is false. The CompositeDisposable holds that subscription until onDestroy disposes it.
 */
package com.evberio.android.app.radar.filter;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evberio.android.app.R;
import com.evberio.android.app.radar.filter.search.SearchFilterSettingsFragment;
import com.evberio.android.app.utils.DimensionUtils;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import base.BaseActivity;

public class EditRadarSettingsActivity extends BaseActivity implements HasAndroidInjector {
    public static final String EXTRA_SORTING = "int_extra_sorting";
    public static final String EXTRA_TAB = "string_extra_tab";
    public static final String TAB_FILTERS = "filters";
    public static final String TAB_DISPLAY = "display";

    @Inject
    CompositeDisposable compositeDisposable;

    @Inject
    DispatchingAndroidInjector<Object> injector;

    /**
     * Returns the injected dispatcher, through which fragments hosted here can be injected.
     */
    @Override
    public AndroidInjector<Object> androidInjector() {
        return this.injector;
    }

    /**
     * Sets the slide animations for the closing transition, then finishes.
     */
    @Override
    public void finish() {
        overridePendingTransition(R.anim.slide_up_anim_radar_settings, R.anim.slide_down_anim_radar_settings);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate because fragments restored during that call can ask
        // for androidInjector(), so the injector field must already be set.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_radar_settings);
        initToolbar();
        String sortingBy = getIntent().getStringExtra(EXTRA_SORTING);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and adding it again would stack a second copy. A missing sorting extra
        // throws NullPointerException here.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.settings_content, SearchFilterSettingsFragment.newInstance((String) Objects.requireNonNull(sortingBy)))
                    .commit();
        }
        initFab();
        DimensionUtils.trackScreenView(this, "filter");
    }

    private void initFab() {
        FloatingActionButton fab = findViewById(R.id.apply);
        fab.setTransitionName("TRANSITION_MOVE_FAB");
        fab.setOnClickListener(this::onFabClicked);
    }

    private void onFabClicked(View fab) {
        submitFilterSettings();
    }

    private void submitFilterSettings() {
        List<Single<Boolean>> result = new ArrayList<>();
        // Only the first fragment in the manager is checked. If it is not a
        // SearchFilterSettingsFragment, the list stays empty: merge completes at once, toList
        // emits an empty list, and finishIfAllSucceeded finishes with RESULT_OK.
        Fragment f = getSupportFragmentManager().getFragments().get(0);
        if (f != null && f instanceof SearchFilterSettingsFragment) {
            result.add(((SearchFilterSettingsFragment) f).getSettingsSingle());
        }
        compositeDisposable.add(Single.merge(result)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::finishIfAllSucceeded, EditRadarSettingsActivity::ignoreError
                ));
    }

    /**
     * A single false among the results, e.g. [true, false], keeps the screen open with no result
     * set.
     */
    private void finishIfAllSucceeded(List<Boolean> result) {
        if (!result.contains(false)) {
            setResult(RESULT_OK);
            this.supportFinishAfterTransition();
        }
    }

    // Errors are ignored; the screen stays open.
    private static void ignoreError(Throwable ignore) throws Throwable {
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.search_filter_activity_toolbar_title);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here cancels a pending save, so its callback never runs on the destroyed
        // activity.
        compositeDisposable.dispose();
    }
}
