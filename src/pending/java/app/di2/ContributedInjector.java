package app.di2;

import app.valdazo.dialog.ValdaZoDialogFragment;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to ValdaZoDialogFragment.
 */
public interface ContributedInjector extends dagger.android.b_2<ValdaZoDialogFragment> {
}
