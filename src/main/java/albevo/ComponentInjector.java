package albevo;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import loginsignup.LoginOrSignupFragment;

/**
 * Declares no members. Everything comes from AndroidInjector typed to LoginOrSignupFragment.
 */
@Subcomponent
public interface ComponentInjector extends AndroidInjector<LoginOrSignupFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<LoginOrSignupFragment> {
    }
}
