package com.evberio.android.app.radar.filter.di;

import com.evberio.android.app.radar.filter.tags.WelviToFilterFragment;

import dagger.android.AndroidInjector;

/**
 * Holds the WelviToFilterFragment subcomponent. The private constructor means the class is never
 * instantiated or subclassed elsewhere.
 */
public abstract class EditRadarSettingsModule_ContributeWelviToFilterFragmentInject {
    private EditRadarSettingsModule_ContributeWelviToFilterFragmentInject() {
    }

    public interface WelviToFilterFragmentSubcomponent extends AndroidInjector<WelviToFilterFragment> {
        interface Factory extends AndroidInjector.Factory<WelviToFilterFragment> {
        }
    }
}
