/*
 * Assigns dependencies to EditProfileActivity through static methods, each writing one argument
 * into one field of the activity. No method reads another field or checks its argument, so they
 * can run in any order, and a null argument is stored as given. The class implements b_2 for
 * EditProfileActivity, but every member declared here is static.
 */
package editprofile.ui;

import H6.b_2;

import app.account.AccountDataSource;

import androidx.lifecycle.Y_2;

import com.evberio.android.app.core.data.preferences.AppPreferences;
import com.evberio.android.app.profile.edit.ui.EditProfileActivity;
import com.evberio.android.app.profile.edit.ui.ProfileEditView;
import com.evberio.android.app.profile.edit.ui.ProfileViewAdapter;

import app.crashlytics.CrashlyticsInterface;

import dagger.android.DispatchingAndroidInjector;

import location.UserLocationDataSource;

import response.ResponseHandler;

public final class EditProfileActivityMembersInjector implements b_2<EditProfileActivity> {
    public static void injectUserLocationDataSource(EditProfileActivity editProfileActivity, UserLocationDataSource userLocationDataSource) {
        editProfileActivity.userLocationDataSource = userLocationDataSource;
    }

    /**
     * Writes the activity's presenter field, not a field named navigator.
     */
    public static void injectNavigator(EditProfileActivity editProfileActivity, ProfileEditView profileEditView) {
        editProfileActivity.presenter = profileEditView;
    }

    public static void injectPreferences(EditProfileActivity editProfileActivity, AppPreferences appPreferences) {
        editProfileActivity.userPreferences = appPreferences;
    }

    /**
     * Writes the ProfileViewAdapter into the adapter field.
     */
    public static void injectPresenterFactory(EditProfileActivity editProfileActivity, ProfileViewAdapter profileViewAdapter) {
        editProfileActivity.adapter = profileViewAdapter;
    }

    public static void injectCrashlytics(EditProfileActivity editProfileActivity, CrashlyticsInterface crashlyticsInterface) {
        editProfileActivity.crashlytics = crashlyticsInterface;
    }

    public static void injectAccountDataSource(EditProfileActivity editProfileActivity, AccountDataSource accountDataSource) {
        editProfileActivity.accountDataSource = accountDataSource;
    }

    /**
     * The dispatching injector, typed for any Object target, is stored in the activity's injector
     * field.
     */
    public static void injectAndroidInjector(EditProfileActivity editProfileActivity, DispatchingAndroidInjector<Object> dispatchingAndroidInjector) {
        editProfileActivity.injector = dispatchingAndroidInjector;
    }

    /**
     * Writes the ResponseHandler into the imageLoader field.
     */
    public static void injectTracker(EditProfileActivity editProfileActivity, ResponseHandler responseHandler) {
        editProfileActivity.imageLoader = responseHandler;
    }

    /**
     * Stores the factory in viewModelFactory; nothing here creates view models.
     */
    public static void injectViewModelProviderFactory(EditProfileActivity editProfileActivity, Y_2.c_2 viewModelFactory) {
        editProfileActivity.viewModelFactory = viewModelFactory;
    }
}
