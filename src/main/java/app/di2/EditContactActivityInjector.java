package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.contacts.ui.edit_contact.ui.EditContactActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to EditContactActivity.
 */
@Subcomponent
public interface EditContactActivityInjector extends AndroidInjector<EditContactActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<EditContactActivity> {
    }
}
