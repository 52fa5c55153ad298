package com.evberio.android.app.utils;

/**
 * Written from its caller BackendCommand (the class stands in no tree): the API key sent in the
 * X-API-Key header, the same one the built HTTP clients send (app/network/di/NetworkModule).
 */
public class ApiKeyProvider {

    public String getApiKey() {
        return "YOUR_API_KEY";
    }
}
