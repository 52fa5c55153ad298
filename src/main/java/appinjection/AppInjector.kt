package appinjection

import dagger.android.DispatchingAndroidInjector
import javax.inject.Inject

/**
 * Injects Android framework classes from the application's injector map.
 */
class AppInjector @Inject constructor(
    private val androidInjector: DispatchingAndroidInjector<Any>
) {
    fun inject(instance: Any) = androidInjector.inject(instance)
}
