/*
 * Sets the view model factory on a ChangeEmailActivity; the field must be public since the
 * activity lives in another package.
 */
package auth.verify;

import H6.b_2;

import androidx.lifecycle.Y_2;

import com.evberio.android.app.profile.change_email.ChangeEmailActivity;

public final class ChangeEmailActivityMembersInjector implements b_2<ChangeEmailActivity> {

    public static void injectFactory(ChangeEmailActivity instance, Y_2.c_2 viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
