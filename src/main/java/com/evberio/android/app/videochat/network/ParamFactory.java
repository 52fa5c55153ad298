/*
 * Builds the OkHttp client and the WebSocket handshake request used for video-call signalling. The
 * client keeps an idle socket open by pinging instead of using a read timeout. The request targets
 * a fixed wss path on the configured API host and carries the session and device ids as query
 * parameters.
 */
package com.evberio.android.app.videochat.network;

import android.net.Uri;

import logging.Logger;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import config.AppConfig;

public class ParamFactory {
    public static final int VIDEOCHAT_VERSION = 2;
    private static final int CONNECTION_TIMEOUT_SECONDS = 10;
    private static final int PING_INTERVAL_SECONDS = 5;
    /**
     * Zero means OkHttp applies no read timeout, so a silent but healthy socket is never dropped
     * for inactivity.
     */
    private static final int READ_TIMEOUT_SECONDS = 0;

    public OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // no read timeout, the connection is kept alive by ping frames
        builder.readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        builder.connectTimeout(CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // OkHttp sends a ping every 5 seconds. If a pong does not come back, it fails the socket
        // and calls the listener's onFailure.
        builder.pingInterval(PING_INTERVAL_SECONDS, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        return builder.build();
    }

    public Request buildRequest(String sessionId, String uniqueId) {
        Uri uri = new Uri.Builder().scheme("wss")
                .authority(AppConfig.apiHost())
                .appendPath("videocalling")
                .appendPath("websocket")
                .appendQueryParameter("sid", sessionId)
                .appendQueryParameter("device_uuid", uniqueId)
                .build();
        String url = uri.toString();
        // the query carries the session id, so it is left out of the log
        Logger.forTag("socketurl").info(" %s", uri.buildUpon().clearQuery().build().toString());
        return new Request.Builder().url(url).build();
    }
}
