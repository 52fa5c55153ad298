package app.di2;

import com.evberio.android.app.profile.edit.ui.EditProfileActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to EditProfileActivity.
 */
public interface EditProfileActivityInjector extends dagger.android.b_2<EditProfileActivity> {
}
