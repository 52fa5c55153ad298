/*
 * Declares an empty interface that extends dagger.android.b_2 typed to AccountListFragment.
 */
package albevo;

import com.evberio.android.app.authentication.account_list.ui.AccountListFragment;

public interface AccountListAndroidInjector extends dagger.android.b_2<AccountListFragment> {
}
