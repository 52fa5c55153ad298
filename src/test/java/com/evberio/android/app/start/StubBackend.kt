package com.evberio.android.app.start

import com.evberio.android.stubs.server.StubServer
import config.AppConfig

/**
 * One replacement REST server (stubs/server) per test JVM: started on first use, trusted by this
 * JVM, and named by the setting that AppConfig.apiHost() reads.
 */
object StubBackend {
    val server: StubServer by lazy {
        StubServer.start().also {
            it.trustInThisJvm()
            System.setProperty(AppConfig.API_HOST_PROPERTY, it.hostAndPort())
            System.setProperty(AppConfig.REACHABILITY_PROPERTY, it.hostAndPort())
        }
    }
}
