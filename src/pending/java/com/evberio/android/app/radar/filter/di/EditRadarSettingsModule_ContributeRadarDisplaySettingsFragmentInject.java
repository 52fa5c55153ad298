/*
 * Declares, for dagger.android, an AndroidInjector subcomponent for RadarDisplaySettingsFragment
 * and a nested factory that creates it.
 */
package com.evberio.android.app.radar.filter.di;

import com.evberio.android.app.radar.filter.display.RadarDisplaySettingsFragment;

import dagger.android.AndroidInjector;

public abstract class EditRadarSettingsModule_ContributeRadarDisplaySettingsFragmentInject {
  /**
   * The private constructor stops instances of this holder class from being created.
   */
  private EditRadarSettingsModule_ContributeRadarDisplaySettingsFragmentInject() {
  }

  public interface RadarDisplaySettingsFragmentSubcomponent extends AndroidInjector<RadarDisplaySettingsFragment> {
    interface Factory extends AndroidInjector.Factory<RadarDisplaySettingsFragment> {
    }
  }
}
