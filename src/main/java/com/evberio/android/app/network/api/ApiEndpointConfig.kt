package com.evberio.android.app.network.api

import config.AppConfig

/**
 * The API host the older commands (BackendCommand) talk to. The host is taken from
 * AppConfig.apiHost() and kept until the session
 * is cleared or refreshed; a refresh is needed when AppConfig now names another host.
 */
object ApiEndpointConfig {

    @Volatile
    private var host: String? = null

    fun getHost(): String = host ?: AppConfig.apiHost().also { host = it }

    fun isSessionRefreshNeeded(): Boolean = host != null && host != AppConfig.apiHost()

    fun refreshSession() {
        host = AppConfig.apiHost()
    }

    fun clearSession() {
        host = null
    }
}
