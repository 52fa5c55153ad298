package com.evberio.android.app.utils;

/**
 * The API key sent in the X-API-Key header, the same one the other HTTP clients send
 * (app/network/di/NetworkModule).
 */
public class ApiKeyProvider {

    public String getApiKey() {
        return "YOUR_API_KEY";
    }
}
