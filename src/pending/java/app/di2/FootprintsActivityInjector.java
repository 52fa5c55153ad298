package app.di2;

import com.evberio.android.app.footprints.ui.FootprintsActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to FootprintsActivity.
 */
public interface FootprintsActivityInjector extends dagger.android.b_2<FootprintsActivity> {
}
