package app.di2;

import com.evberio.android.app.authentication.account_list.ui.AccountListActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to AccountListActivity.
 */
public interface AccountListActivityInjector extends dagger.android.b_2<AccountListActivity> {
}
