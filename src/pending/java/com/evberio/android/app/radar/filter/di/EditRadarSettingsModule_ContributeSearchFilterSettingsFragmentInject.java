/*
 * Groups the injector subcomponent for SearchFilterSettingsFragment with its factory type; the
 * private constructor stops the outer class from being instantiated, so it serves only as a
 * namespace.
 */
package com.evberio.android.app.radar.filter.di;

import com.evberio.android.app.radar.filter.search.SearchFilterSettingsFragment;

import dagger.android.AndroidInjector;

public abstract class EditRadarSettingsModule_ContributeSearchFilterSettingsFragmentInject {
    private EditRadarSettingsModule_ContributeSearchFilterSettingsFragmentInject() {
    }

    public interface SearchFilterSettingsFragmentSubcomponent extends AndroidInjector<SearchFilterSettingsFragment> {
        interface Factory extends AndroidInjector.Factory<SearchFilterSettingsFragment> {
        }
    }
}
