package app.push

/**
 * Registers this device's push token with the server.
 */
interface PushRegistrar {
    fun registerFcmToken()
}
