/*
 * Binds the splash presenter contract and routes LoginOrSignupFragment's injection to
 * ComponentInjector's factory in whichever graph installs this module.
 */
package app.di2;

import com.evberio.android.app.splash.ui.SplashPresenter;
import com.evberio.android.app.splash.ui.SplashPresenterContract;

import albevo.ComponentInjector;
import dagger.Binds;
import dagger.Module;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;
import loginsignup.LoginOrSignupFragment;

/**
 * What SplashActivity and the fragments it shows are injected with.
 */
@Module(subcomponents = {
        ComponentInjector.class
})
public abstract class SplashActivityModule {

    // Dagger must be able to build SplashPresenter itself.
    @Binds
    abstract SplashPresenterContract bindSplashPresenter(SplashPresenter presenter);

    // This binding works only because ComponentInjector is listed in subcomponents above.
    @Binds
    @IntoMap
    @ClassKey(LoginOrSignupFragment.class)
    abstract AndroidInjector.Factory<?> bindLoginOrSignupFragmentInjectorFactory(ComponentInjector.Factory factory);
}
