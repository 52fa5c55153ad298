/*
 * Sets the online status by sending a PUT to a path whose last segment is the given status string.
 */
package com.evberio.android.app.authentication.account.data.remote;

import retrofit2.http.PUT;
import retrofit2.http.Path;

import io.reactivex.rxjava3.core.Completable;

public interface OnlineStatusService {

    @PUT("v4/online-status/{status}")
    Completable updateOnlineStatus(@Path("status") String status);

}
