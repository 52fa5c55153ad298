/*
 * Binds the app's ViewModelProvider.Factory and two interfaces to their implementations, and adds
 * seven view models to a map of ViewModel bindings keyed by class. Dagger merges these entries
 * with those of SignupStepsModule, which this module includes, into one map.
 */
package app.auth.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.authentication.password.PasswordResetRepository
import app.authentication.password.ResetPasswordApi
import app.di2.ViewModelFactory
import app.injection.login.LoginViewModel
import com.evberio.android.app.authentication.account_list.ui.AccountListViewModel
import com.evberio.android.app.authentication.forgot_password.ui.ForgotPasswordViewModel
import com.evberio.android.app.authentication.signup.data.SignupDataSource
import com.evberio.android.app.authentication.signup.data.SignupPreferencesImpl
import com.evberio.android.app.authentication.signup.lets_start.LetsStartViewModel
import com.evberio.android.app.authentication.signup.ui.SignupActivityViewModel
import com.evberio.android.app.profile.change_email.EmailChangeViewModel
import com.evberio.android.app.radar.model.ViewModelKey
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap
import deactivated.DeactivatedViewModel

/**
 * What the sign-in, account list, sign-up, forgot-password and deactivated screens are built from:
 * the view model factory, the view models it hands out and the implementations behind their sources.
 */
@Module(includes = [SignupStepsModule::class])
abstract class AuthModule {

    /**
     * Code that asks for ViewModelProvider.Factory gets ViewModelFactory. Because the parameter is
     * the concrete class, Dagger must be able to build ViewModelFactory itself.
     */
    @Binds
    abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

    /**
     * Requests for ResetPasswordApi are served by PasswordResetRepository, and requests for
     * SignupDataSource by SignupPreferencesImpl.
     */
    @Binds
    abstract fun bindResetPasswordApi(impl: PasswordResetRepository): ResetPasswordApi

    @Binds
    abstract fun bindSignupDataSource(impl: SignupPreferencesImpl): SignupDataSource

    /**
     * Each entry's key is the view model class. If the same key is bound into this map twice,
     * across this module and SignupStepsModule, Dagger stops the build with a duplicate key error.
     */
    @Binds
    @IntoMap
    @ViewModelKey(AccountListViewModel::class)
    abstract fun bindAccountListViewModel(viewModel: AccountListViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(LoginViewModel::class)
    abstract fun bindLoginViewModel(viewModel: LoginViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(DeactivatedViewModel::class)
    abstract fun bindDeactivatedViewModel(viewModel: DeactivatedViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ForgotPasswordViewModel::class)
    abstract fun bindForgotPasswordViewModel(viewModel: ForgotPasswordViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(SignupActivityViewModel::class)
    abstract fun bindSignupActivityViewModel(viewModel: SignupActivityViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(LetsStartViewModel::class)
    abstract fun bindLetsStartViewModel(viewModel: LetsStartViewModel): ViewModel

    /**
     * EmailChangeViewModel is keyed here with the auth screens, so it can be found wherever this
     * module is installed.
     */
    @Binds
    @IntoMap
    @ViewModelKey(EmailChangeViewModel::class)
    abstract fun bindEmailChangeViewModel(viewModel: EmailChangeViewModel): ViewModel
}
