/*
 * Static setters that store each injected dependency straight into a field of an
 * AddProfilePhotoFragment: an Android injector, a view model factory, a photo uploader and a photo
 * repository. They keep no state and need no call order among themselves; each only assigns its
 * argument, so a null argument leaves that field null.
 */
package app.photo2;

import H6.b_2;

import androidx.lifecycle.Y_2;

import com.evberio.android.app.authentication.signup.add_profile_photo.AddProfilePhotoFragment;

import dagger.android.DispatchingAndroidInjector;

import repository.PhotoRepository;

import upload.PhotoUploader;

public final class AddProfilePhotoFragmentMembersInjector implements b_2<AddProfilePhotoFragment> {
    public static void injectAndroidInjector(AddProfilePhotoFragment instance,
                                             DispatchingAndroidInjector<Object> androidInjector) {
        instance.androidInjector = androidInjector;
    }

    public static void injectViewModelFactory(AddProfilePhotoFragment instance,
                                              Y_2.c_2 viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectUploader(AddProfilePhotoFragment instance, PhotoUploader uploader) {
        instance.uploader = uploader;
    }

    public static void injectRepository(AddProfilePhotoFragment instance, PhotoRepository repository) {
        instance.repository = repository;
    }
}
