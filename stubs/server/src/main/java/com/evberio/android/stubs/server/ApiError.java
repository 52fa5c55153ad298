// Stand-in replacement for the app's REST server (tests and the starter): an error answer.
// The body carries the keys the app's ApiErrorInterceptor reads: error_code, context,
// error_message, property, reason.
package com.evberio.android.stubs.server;

import com.google.gson.JsonObject;

public final class ApiError extends RuntimeException {
    public final int status;
    public final String errorCode;
    public final String property;
    public final String reason;

    public ApiError(int status, String errorCode, String message) {
        this(status, errorCode, message, null, null);
    }

    public ApiError(int status, String errorCode, String message, String property, String reason) {
        super(message);
        this.status = status;
        this.errorCode = errorCode;
        this.property = property;
        this.reason = reason;
    }

    public static ApiError notFound(String what) {
        return new ApiError(404, "RESOURCE_NOT_FOUND", what + " not found");
    }

    public static ApiError invalid(String property, String message) {
        return new ApiError(400, "ARGUMENT_INVALID", message, property, null);
    }

    public static ApiError forbidden(String code, String message) {
        return new ApiError(403, code, message);
    }

    JsonObject toJson(String context) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", errorCode);
        o.addProperty("context", context);
        o.addProperty("error_message", getMessage());
        if (property != null) o.addProperty("property", property);
        if (reason != null) o.addProperty("reason", reason);
        return o;
    }
}
