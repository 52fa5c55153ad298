package app.di2;

import com.evberio.android.app.profile.ui.ViewProfileActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to ViewProfileActivity.
 */
public interface ViewProfileActivityInjector extends dagger.android.b_2<ViewProfileActivity> {
}
