/*
 * Gives AccountListFragment and LoginOrSignupFragment their dependencies through dagger.android,
 * each by a different route.
 */
package app.auth.di

import albevo.ComponentInjector
import com.evberio.android.app.authentication.account_list.ui.AccountListFragment
import dagger.Binds
import dagger.Module
import dagger.android.AndroidInjector
import dagger.android.ContributesAndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap
import loginsignup.LoginOrSignupFragment

/**
 * The fragments that AccountListActivity shows: the account pager and the login-or-signup screen
 * it opens.
 */
@Module(subcomponents = [ComponentInjector::class])
abstract class AccountListActivityModule {

    /**
     * Dagger generates a subcomponent and injector factory for AccountListFragment from this
     * declaration.
     */
    @ContributesAndroidInjector
    abstract fun contributeAccountListFragment(): AccountListFragment

    /**
     * LoginOrSignupFragment gets no generated subcomponent: its class key routes its injection to
     * ComponentInjector's factory, so that subcomponent decides what the fragment receives.
     */
    @Binds
    @IntoMap
    @ClassKey(LoginOrSignupFragment::class)
    abstract fun bindLoginOrSignupFragmentInjectorFactory(factory: ComponentInjector.Factory): AndroidInjector.Factory<*>
}
