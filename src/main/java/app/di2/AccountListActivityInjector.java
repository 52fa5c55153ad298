/*
 * Defines the dagger.android subcomponent that injects AccountListActivity, whose graph also holds
 * the bindings of AccountListActivityModule.
 */
package app.di2;

import app.auth.di.AccountListActivityModule;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.authentication.account_list.ui.AccountListActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to AccountListActivity.
 */
@Subcomponent(modules = AccountListActivityModule.class)
public interface AccountListActivityInjector extends AndroidInjector<AccountListActivity> {
    /**
     * create binds the given activity instance into this subcomponent's graph, where the module's
     * bindings can use it.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AccountListActivity> {
    }
}
