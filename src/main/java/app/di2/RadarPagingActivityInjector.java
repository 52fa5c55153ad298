package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.radar.ui.detailscreen.RadarPagingActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to RadarPagingActivity.
 */
@Subcomponent
public interface RadarPagingActivityInjector extends AndroidInjector<RadarPagingActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<RadarPagingActivity> {
    }
}
