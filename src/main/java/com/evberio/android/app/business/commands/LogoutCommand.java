package com.evberio.android.app.business.commands;

import android.content.Context;

import okhttp3.Request;

/**
 * Used by EvbeRioHelper: ends the given session at
 * the server, as SessionService.logout does (DELETE v4/session), with that session's id
 * in the X-Session-Id header.
 */
public class LogoutCommand extends BackendCommand {

    private final String sessionId;

    public LogoutCommand(Context context, String sessionId) {
        super(REQUEST_METHOD.DELETE, "session", (String) null);
        this.sessionId = sessionId;
    }

    @Override
    protected void addHeaders(Request.Builder pBuilder) {
        super.addHeaders(pBuilder);
        if (sessionId != null) {
            pBuilder.addHeader("X-Session-Id", sessionId);
        }
    }
}
