/*
 * Gives LoginFragment a Dagger-generated injector, so it can be injected through dagger.android.
 */
package app.auth.di

import com.evberio.android.app.authentication.login.ui.LoginFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * The fragments that LoginActivity shows.
 */
@Module
abstract class LoginActivityModule {

    @ContributesAndroidInjector
    abstract fun contributeLoginFragment(): LoginFragment
}
