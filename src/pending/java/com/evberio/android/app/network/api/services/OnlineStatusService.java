/*
 * Updates the user's online status by putting the status string into the request path.
 */
package com.evberio.android.app.network.api.services;

import j7.p_2;
import j7.s_2;

import r6.a_2;

public interface OnlineStatusService {
    @p_2("v4/online-status/{status}")
    a_2 updateOnlineStatus(@s_2("status") String status);
}
