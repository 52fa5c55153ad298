package app.di2;

import com.evberio.android.app.more_menu.about_us.AboutUsActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to AboutUsActivity.
 */
public interface AboutUsActivityInjector extends dagger.android.b_2<AboutUsActivity> {
}
