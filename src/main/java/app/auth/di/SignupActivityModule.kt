package app.auth.di

import com.evberio.android.app.authentication.signup.lets_start.LetsStartFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * The sign-up steps that ActivitySignup shows.
 */
@Module
abstract class SignupActivityModule {

    @ContributesAndroidInjector
    abstract fun contributeLetsStartFragment(): LetsStartFragment
}
