// Stand-in replacement for the app's REST server (tests and the starter): the MockWebServer
// Dispatcher that routes each request by method and path pattern to a handler.
package com.evberio.android.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class Router extends Dispatcher {

    /** A handler answers with a JsonElement (200), a {@link Reply}, or null (204, no body). */
    @FunctionalInterface
    public interface Handler {
        Object handle(ApiCall call);
    }

    /** An answer with its own status code. */
    public static final class Reply {
        final int status;
        final JsonElement body;

        public Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final boolean auth;
        final Handler handler;
        final int literals;

        Route(String method, String pattern, boolean auth, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.auth = auth;
            this.handler = handler;
            int n = 0;
            for (String s : segments) if (!s.startsWith("{")) n++;
            this.literals = n;
        }

        Map<String, String> match(String[] path) {
            if (path.length != segments.length) return null;
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < path.length; i++) {
                String s = segments[i];
                if (s.startsWith("{")) {
                    params.put(s.substring(1, s.length() - 1), path[i]);
                } else if (!s.equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Store store;
    private final List<Route> routes = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private final List<String> urls = new ArrayList<>();

    public Router(Store store) {
        this.store = store;
    }

    /** A route that needs a live session (X-Session-Id). */
    public Router auth(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, true, handler));
        return this;
    }

    /** A route that any caller may use; ApiCall.account is still set when a session is sent. */
    public Router open(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, false, handler));
        return this;
    }

    /** "METHOD path?query" of each request served, in order (the query as the app sent it). */
    public synchronized List<String> requestUrls() {
        return new ArrayList<>(urls);
    }

    /** "METHOD path" of each request served, in order. */
    public synchronized List<String> requestLog() {
        return new ArrayList<>(log);
    }

    static String[] split(String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p.isEmpty() ? new String[0] : p.split("/");
    }

    /** The error context the real API names, e.g. POST_SESSION or GET_PROFILES. */
    static String context(String method, String[] segments) {
        StringBuilder b = new StringBuilder(method);
        for (String s : segments) {
            if (s.startsWith("{") || s.equals("v4")) continue;
            b.append('_').append(s.toUpperCase(Locale.ROOT).replace('-', '_'));
        }
        return b.toString();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String method = request.getMethod();
        String fullPath = request.getRequestUrl() != null ? request.getRequestUrl().encodedPath() : request.getPath();
        String[] path;
        if (request.getRequestUrl() != null) {
            List<String> segs = new ArrayList<>(request.getRequestUrl().pathSegments());
            segs.removeIf(String::isEmpty);
            path = segs.toArray(new String[0]);
        } else {
            path = split(fullPath);
        }
        synchronized (this) {
            log.add(method + " " + fullPath);
            String query = request.getRequestUrl() != null ? request.getRequestUrl().query() : null;
            urls.add(method + " " + fullPath + (query == null ? "" : "?" + query));
        }
        Route best = null;
        Map<String, String> bestParams = null;
        boolean pathKnown = false;
        for (Route r : routes) {
            Map<String, String> params = r.match(path);
            if (params == null) continue;
            pathKnown = true;
            if (!r.method.equals(method)) continue;
            if (best == null || r.literals > best.literals) {
                best = r;
                bestParams = params;
            }
        }
        String context = context(method, best != null ? best.segments : path);
        try {
            if (best == null) {
                throw pathKnown
                        ? new ApiError(405, "METHOD_NOT_ALLOWED", method + " not allowed on " + fullPath)
                        : new ApiError(404, "RESOURCE_NOT_FOUND", "no such endpoint: " + fullPath);
            }
            Object result;
            synchronized (store) {
                String sessionId = request.getHeader("X-Session-Id");
                Store.Account account = store.accountForSession(sessionId);
                ApiCall call = new ApiCall(request, fullPath, context, bestParams, account, sessionId);
                if (best.auth) call.me();
                result = best.handler.handle(call);
            }
            if (result == null) return new MockResponse().setResponseCode(204);
            if (result instanceof Reply) {
                Reply r = (Reply) result;
                return json(r.status, r.body);
            }
            if (result instanceof JsonElement) return json(200, (JsonElement) result);
            if (result instanceof MockResponse) return (MockResponse) result;
            return json(200, GSON.toJsonTree(result));
        } catch (ApiError e) {
            return json(e.status, e.toJson(context));
        } catch (RuntimeException e) {
            ApiError err = new ApiError(400, "ARGUMENT_INVALID", String.valueOf(e));
            return json(400, err.toJson(context));
        }
    }

    private static MockResponse json(int status, JsonElement body) {
        MockResponse r = new MockResponse().setResponseCode(status);
        if (body != null) {
            r.setHeader("Content-Type", "application/json; charset=utf-8");
            r.setBody(GSON.toJson(body));
        }
        return r;
    }
}
