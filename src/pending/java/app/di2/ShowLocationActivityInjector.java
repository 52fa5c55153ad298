package app.di2;

import com.evberio.android.app.location.ui.ShowLocationActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to ShowLocationActivity.
 */
public interface ShowLocationActivityInjector extends dagger.android.b_2<ShowLocationActivity> {
}
