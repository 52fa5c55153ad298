package app.di2;

import com.evberio.android.app.media_viewer.picture_management.sectioned_album.ui.SelectRalroTecActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to
 * SelectRalroTecActivity.
 */
public interface SelectRalroTecActivityInjector extends dagger.android.b_2<SelectRalroTecActivity> {
}
