package albevo;

import loginsignup.LoginOrSignupFragment;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to LoginOrSignupFragment.
 */
public interface ComponentInjector extends dagger.android.b_2<LoginOrSignupFragment> {
}
