package com.evberio.android.app.authentication.core.data;

import retrofit2.http.DELETE;
import retrofit2.http.PUT;

import com.evberio.android.app.authentication.core.data.model.PutSessionResponse;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

public interface SessionService {
    /**
     * PUT, DELETE and the login POST all use v4/session; only the HTTP verb tells them apart.
     */
    @PUT("v4/session")
    Single<PutSessionResponse> putSession();

    /**
     * Manual logout, removes session credentials of the user
     *
     * @return success response
     */
    @DELETE("v4/session")
    Completable logout();
}
