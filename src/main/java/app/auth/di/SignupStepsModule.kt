/*
 * Adds ten sign-up view models to the class-keyed map of ViewModel bindings. AuthModule includes
 * this module, so these entries join the map built from AuthModule's own entries.
 */
package app.auth.di

import androidx.lifecycle.ViewModel
import app.signup.personalinfo.SignupInfoViewModel
import app.signup.preferences.SignupPreferencesViewModel
import app.signup.profile.CreateProfileViewModel
import app.signup.viewmodel.SignupDialogViewModel
import com.evberio.android.app.authentication.romeosignup.chooselocation.ChooseLocationSignupViewModel
import com.evberio.android.app.authentication.signup.add_profile_photo.AddProfilePhotoViewModel
import com.evberio.android.app.authentication.signup.choose_location.location_picker.LocationPickerViewModel
import com.evberio.android.app.radar.model.ViewModelKey
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap
import signup.picker.SignupPickerViewModel
import signup.validation.SignupValidationViewModel
import viewmodel.LifestyleSignupViewModel

/**
 * The view models of the sign-up steps after the first one and of their pickers.
 */
@Module
abstract class SignupStepsModule {

    @Binds
    @IntoMap
    @ViewModelKey(SignupPreferencesViewModel::class)
    abstract fun bindSignupPreferencesViewModel(viewModel: SignupPreferencesViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(SignupDialogViewModel::class)
    abstract fun bindSignupDialogViewModel(viewModel: SignupDialogViewModel): ViewModel

    /**
     * The view models of the picker and dialog are keyed here, while the injectors of their
     * fragments are registered in SignupActivityModule and SignupDialogModule.
     */
    @Binds
    @IntoMap
    @ViewModelKey(SignupPickerViewModel::class)
    abstract fun bindSignupPickerViewModel(viewModel: SignupPickerViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ChooseLocationSignupViewModel::class)
    abstract fun bindChooseLocationSignupViewModel(viewModel: ChooseLocationSignupViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(LocationPickerViewModel::class)
    abstract fun bindLocationPickerViewModel(viewModel: LocationPickerViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(SignupInfoViewModel::class)
    abstract fun bindSignupInfoViewModel(viewModel: SignupInfoViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(AddProfilePhotoViewModel::class)
    abstract fun bindAddProfilePhotoViewModel(viewModel: AddProfilePhotoViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(SignupValidationViewModel::class)
    abstract fun bindSignupValidationViewModel(viewModel: SignupValidationViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(CreateProfileViewModel::class)
    abstract fun bindCreateProfileViewModel(viewModel: CreateProfileViewModel): ViewModel

    /**
     * A class already keyed in AuthModule's map would make Dagger stop with a duplicate map key
     * error, so every class bound here must be new to that map.
     */
    @Binds
    @IntoMap
    @ViewModelKey(LifestyleSignupViewModel::class)
    abstract fun bindLifestyleSignupViewModel(viewModel: LifestyleSignupViewModel): ViewModel
}
