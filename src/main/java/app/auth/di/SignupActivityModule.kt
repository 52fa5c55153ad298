/*
 * Registers a generated Dagger injector for each fragment and dialog of the sign-up flow.
 * SignupDialogFragment's subcomponent also installs SignupDialogModule, so the picker page nested
 * in that dialog is injected from within it.
 */
package app.auth.di

import app.signup.viewmodel.SignupDialogFragment
import com.evberio.android.app.authentication.romeosignup.chooselocation.ChooseLocationSignupFragment
import com.evberio.android.app.authentication.signup.add_profile_photo.AddProfilePhotoFragment
import com.evberio.android.app.authentication.signup.choose_location.location_picker.LocationPickerDialog
import com.evberio.android.app.authentication.signup.choose_username.ChooseUsernameAndPassFragment
import com.evberio.android.app.authentication.signup.create_profile.CreateProfileFragment
import com.evberio.android.app.authentication.signup.describe_yourself.DescribeYourselfFragment
import com.evberio.android.app.authentication.signup.lets_go_deeper.LetsGoDeeperFragment
import com.evberio.android.app.authentication.signup.lets_start.LetsStartFragment
import com.evberio.android.app.authentication.signup.lifestyle.LifestyleSignupFragment
import com.evberio.android.app.authentication.signup.resume_signup.ResumeSignupFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector
import signup.picker.SignupPickerFragment

/**
 * The sign-up steps that ActivitySignup shows.
 */
@Module
abstract class SignupActivityModule {

    /**
     * Each ContributesAndroidInjector method makes Dagger generate a subcomponent for the returned
     * type. That subcomponent is a child of the component that installs this module, so the
     * fragment can use that component's bindings.
     */
    @ContributesAndroidInjector
    abstract fun contributeLetsStartFragment(): LetsStartFragment

    @ContributesAndroidInjector
    abstract fun contributeDescribeYourselfFragment(): DescribeYourselfFragment

    /**
     * The picker page's injector is registered inside this dialog's subcomponent, not beside the
     * other steps. The picker is therefore injected from the dialog's component.
     */
    @ContributesAndroidInjector(modules = [SignupDialogModule::class])
    abstract fun contributeSignupDialogFragment(): SignupDialogFragment

    @ContributesAndroidInjector
    abstract fun contributeChooseLocationSignupFragment(): ChooseLocationSignupFragment

    /**
     * LocationPickerDialog and ChooseLocationSignupFragment come from different packages but share
     * the component that installs this module.
     */
    @ContributesAndroidInjector
    abstract fun contributeLocationPickerDialog(): LocationPickerDialog

    @ContributesAndroidInjector
    abstract fun contributeLetsGoDeeperFragment(): LetsGoDeeperFragment

    @ContributesAndroidInjector
    abstract fun contributeLifestyleSignupFragment(): LifestyleSignupFragment

    @ContributesAndroidInjector
    abstract fun contributeAddProfilePhotoFragment(): AddProfilePhotoFragment

    @ContributesAndroidInjector
    abstract fun contributeChooseUsernameAndPassFragment(): ChooseUsernameAndPassFragment

    @ContributesAndroidInjector
    abstract fun contributeCreateProfileFragment(): CreateProfileFragment

    @ContributesAndroidInjector
    abstract fun contributeResumeSignupFragment(): ResumeSignupFragment
}

/**
 * The pages inside the sign-up picker dialog.
 */
@Module
abstract class SignupDialogModule {

    /**
     * This subcomponent is a child of SignupDialogFragment's, so SignupPickerFragment can use any
     * binding visible to the dialog and to the component above it.
     */
    @ContributesAndroidInjector
    abstract fun contributeSignupPickerFragment(): SignupPickerFragment
}
