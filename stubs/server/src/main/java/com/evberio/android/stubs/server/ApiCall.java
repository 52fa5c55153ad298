// Stand-in replacement for the app's REST server (tests and the starter): one request as the
// handlers see it - method, path parameters, query, JSON or multipart body and the caller.
package com.evberio.android.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

public final class ApiCall {
    public final RecordedRequest request;
    public final String method;
    public final String path;
    public final String context;
    public final Map<String, String> pathParams;
    /** Query parameters in order; a repeated key keeps all its values. */
    public final Map<String, List<String>> query = new LinkedHashMap<>();
    private final byte[] body;
    private JsonElement json;
    /** The account of the X-Session-Id header, or null when there is none or it is unknown. */
    public final Store.Account account;
    public final String sessionId;

    ApiCall(RecordedRequest request, String path, String context, Map<String, String> pathParams,
            Store.Account account, String sessionId) {
        this.request = request;
        this.method = request.getMethod();
        this.path = path;
        this.context = context;
        this.pathParams = pathParams;
        this.account = account;
        this.sessionId = sessionId;
        this.body = request.getBody().readByteArray();
        HttpUrl url = request.getRequestUrl();
        if (url != null) {
            for (int i = 0; i < url.querySize(); i++) {
                query.computeIfAbsent(url.queryParameterName(i), k -> new ArrayList<>())
                        .add(url.queryParameterValue(i));
            }
        }
    }

    public String path(String name) {
        return pathParams.get(name);
    }

    public String q(String name) {
        List<String> v = query.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    public String q(String name, String fallback) {
        String v = q(name);
        return v == null ? fallback : v;
    }

    public int qInt(String name, int fallback) {
        String v = q(name);
        if (v == null || v.isEmpty()) return fallback;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw ApiError.invalid(name, name + " is not a number");
        }
    }

    public boolean qBool(String name, boolean fallback) {
        String v = q(name);
        return v == null ? fallback : Boolean.parseBoolean(v);
    }

    /** The values of all keys that start with prefix (e.g. "ids[" for ids[0], ids[1] or ids[]). */
    public List<String> qAll(String prefix) {
        List<String> out = new ArrayList<>();
        query.forEach((k, v) -> { if (k.startsWith(prefix)) out.addAll(v); });
        return out;
    }

    public boolean expands(String part) {
        String e = q("expand");
        if (e == null) return false;
        for (String s : e.split(",")) if (s.trim().equals(part)) return true;
        return false;
    }

    public byte[] bodyBytes() {
        return body;
    }

    public String contentType() {
        return request.getHeader("Content-Type");
    }

    public JsonElement json() {
        if (json == null) {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            if (s.isEmpty()) {
                json = JsonNull.INSTANCE;
            } else {
                try {
                    json = JsonParser.parseString(s);
                } catch (RuntimeException e) {
                    throw ApiError.invalid("body", "body is not JSON");
                }
            }
        }
        return json;
    }

    public JsonObject jsonObject() {
        JsonElement e = json();
        if (!e.isJsonObject()) throw ApiError.invalid("body", "a JSON object is expected");
        return e.getAsJsonObject();
    }

    public JsonArray jsonArray() {
        JsonElement e = json();
        if (!e.isJsonArray()) throw ApiError.invalid("body", "a JSON array is expected");
        return e.getAsJsonArray();
    }

    /** The signed-in account; a call without a live session gets 401. */
    public Store.Account me() {
        if (account == null) {
            throw new ApiError(401, "AUTH_SESSION_INVALID", "no valid session");
        }
        return account;
    }
}
