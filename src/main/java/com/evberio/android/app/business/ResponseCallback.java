package com.evberio.android.app.business;

/**
 * Receives the outcome of a request run by
 * the CommandExecutor. The callers implement onSuccess and either onError or onFailure: the
 * executor reports a failure through onError, which hands it on to onFailure unless overridden.
 */
public interface ResponseCallback<T> {

    void onSuccess(BusinessRequest<?> request, T result);

    default void onError(BusinessRequest<?> request, Throwable t) {
        onFailure(request, t);
    }

    default void onFailure(BusinessRequest<?> request, Throwable t) {
    }
}
