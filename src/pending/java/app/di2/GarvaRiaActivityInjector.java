package app.di2;

import com.evberio.android.app.exit_interview.ui.GarvaRiaActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to GarvaRiaActivity.
 */
public interface GarvaRiaActivityInjector extends dagger.android.b_2<GarvaRiaActivity> {
}
