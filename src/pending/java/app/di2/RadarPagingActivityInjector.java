package app.di2;

import com.evberio.android.app.radar.ui.detailscreen.RadarPagingActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to RadarPagingActivity.
 */
public interface RadarPagingActivityInjector extends dagger.android.b_2<RadarPagingActivity> {
}
