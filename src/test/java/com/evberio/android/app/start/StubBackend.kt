package com.evberio.android.app.start

import com.evberio.android.stubs.server.StubServer
import config.AppConfig

/**
 * One replacement REST server (stubs/server) per test JVM: started on first use, trusted by this
 * JVM, and named by the setting that AppConfig.apiHost() reads. First use (the tests' @BeforeClass,
 * before the application starts) also gives the JVM a default handler for uncaught exceptions, as
 * Android's runtime always has one: without it Crashlytics' handler, which the application
 * installs over it, ends the test JVM with System.exit.
 */
object StubBackend {
    val server: StubServer by lazy {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("Uncaught in ${t.name}:"); e.printStackTrace() }
        }
        StubServer.start().also {
            it.trustInThisJvm()
            System.setProperty(AppConfig.API_HOST_PROPERTY, it.hostAndPort())
            System.setProperty(AppConfig.REACHABILITY_PROPERTY, it.hostAndPort())
        }
    }
}
