package initializer

import com.evberio.android.app.core.EvbeRioApplication

/**
 * Application-wide start-up work that needs the injected graph.
 */
object AppInitializer {
    @JvmStatic
    fun initialize(application: EvbeRioApplication) {
        application.updateManager.get().initialize(application)
    }
}
