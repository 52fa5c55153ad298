package app.di2;

import com.evberio.android.app.more_menu.support.ui.SupportActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to SupportActivity.
 */
public interface SupportActivityInjector extends dagger.android.b_2<SupportActivity> {
}
