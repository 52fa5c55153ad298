package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import app.valdazo.dialog.ValdaZoDialogFragment;

/**
 * Declares no members. Everything comes from AndroidInjector typed to ValdaZoDialogFragment.
 */
@Subcomponent
public interface ContributedInjector extends AndroidInjector<ValdaZoDialogFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ValdaZoDialogFragment> {
    }
}
