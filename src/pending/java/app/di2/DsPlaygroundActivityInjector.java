package app.di2;

import com.evberio.android.app.debug.ui.DsPlaygroundActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to DsPlaygroundActivity.
 */
public interface DsPlaygroundActivityInjector extends dagger.android.b_2<DsPlaygroundActivity> {
}
