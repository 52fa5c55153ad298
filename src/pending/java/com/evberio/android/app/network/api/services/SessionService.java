/*
 * Declares two calls on the same v4/session path, logout and putSession, which differ only in
 * their annotations and return types.
 */
package com.evberio.android.app.network.api.services;

import com.evberio.android.app.dataremote.session.PutSessionResponse;

import j7.b_2;
import j7.p_2;

import r6.a_2;
import r6.y_2;

public interface SessionService {
    @b_2("v4/session")
    a_2 logout();

    @p_2("v4/session")
    y_2<PutSessionResponse> putSession();
}
