/*
 * Sends one HTTPS request to the backend and returns the response body as text. It builds the URL
 * from the API version, the given path and the host from ApiEndpointConfig, adds fixed headers,
 * and turns the optional query string into a JSON body. The call runs synchronously through the
 * app's OkHttp client, wrapped by Firebase Performance. A status of 400 or more becomes a
 * BackendException from ModelFactory. Some I/O failures refresh the session and retry, and
 * certificate failures clear the session. Subclasses can change the query, URL, headers and error
 * logging by overriding the protected methods.
 */
package com.evberio.android.app.business.commands;

import android.net.TrafficStats;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.business.net.BackendException;
import com.evberio.android.app.content.model.ModelFactory;
import com.evberio.android.app.core.Command;
import com.evberio.android.app.network.api.ApiEndpointConfig;
import com.evberio.android.app.utils.ApiKeyProvider;
import app.imageformat.UserAgent;

import timber.log.Timber;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Locale;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Superclass for commands to the backend.
 */
@Deprecated
public class BackendCommand implements Command<String> {

    private static final String LOG_TAG = "BackendCommand";

    /**
     * Media type of every request body, which is built only when getQuery() is not null.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Assigned inside execute just before the call and replaced on each retry, so getRequest
     * returns null until execute has built a request.
     */
    private Request request;

    public enum REQUEST_METHOD {
        GET, PUT, POST, PATCH, DELETE
    }

    private final REQUEST_METHOD method;
    private final String path;

    private final String query;

    /**
     * pQuery must not be null, because toString is called on it before the checks of the other
     * constructor run.
     */
    public BackendCommand(final REQUEST_METHOD pMethod, final String pPath, final JSONObject pQuery) throws IllegalArgumentException {
        this(pMethod, pPath, pQuery.toString());
    }

    /**
     * Method and a non-empty path are required; a null query means the request is sent without a
     * body.
     */
    public BackendCommand(final REQUEST_METHOD pMethod, final String pPath, final String pQuery) throws IllegalArgumentException {
        super();

        if (pMethod == null) {
            throw new IllegalArgumentException("method must not be null");
        }

        if (TextUtils.isEmpty(pPath)) {
            throw new IllegalArgumentException("Path must not be null or empty");
        }

        this.method = pMethod;
        this.path = pPath;
        this.query = pQuery;
    }

    private String getApiVersion() {
        return "v4";
    }

    /**
     * Clears the stored session first, then always throws, so the caller's failure ends as an
     * SSLHandshakeException.
     */
    private void handleSslFailure(String message) throws SSLHandshakeException {
        ApiEndpointConfig.INSTANCE.clearSession();
        throw new SSLHandshakeException(message);
    }

    private synchronized void resetSession() {
        ApiEndpointConfig.INSTANCE.refreshSession();
    }

    /**
     * Sends the request and gives the answer's body, as execute() does (PictureService's name for it).
     */
    public String fetch() throws Exception {
        return execute();
    }

    @Override
    public String execute() throws Exception {

        final EvbeRioApplication app = EvbeRioApplication.getInstance();
        // The app's plain client: no header interceptor, so the headers are the ones addHeaders sets.
        final OkHttpClient basicClient = app.getGlideOkHttpClient().get();

        // Tags socket traffic from this thread so Android network statistics can group it; the tag
        // stays set on the thread after this call.
        TrafficStats.setThreadStatsTag(100);

        final Response response;
        int responseCode = -1;
        final String responseBodyString;
        final Request.Builder requestBuilder = new Request.Builder();

        final String url = buildUrl();

        // Logs the path and query through toString rather than the full URL with its host.
        Timber.tag(LOG_TAG).d("method %s url: %s", method, toString());

        requestBuilder.url(url);
        addHeaders(requestBuilder);

        RequestBody body = getQuery() != null ? RequestBody.create(JSON_MEDIA_TYPE, getQuery().getBytes()) : null;

        try {
            // GET never sends the body; for PATCH, POST and PUT with a null body OkHttp throws
            // IllegalArgumentException, which the first catch turns into a null result.
            switch (method) {
                case PATCH:
                    requestBuilder.patch(body);
                    break;
                case POST:
                    requestBuilder.post(body);
                    break;
                case GET:
                    requestBuilder.get();
                    break;
                case PUT:
                    requestBuilder.put(body);
                    break;
                case DELETE:
                    requestBuilder.delete(body);
                    break;
                default:
                    break;
            }

            request = requestBuilder.build();
            // Runs the call synchronously on the calling thread, so execute must not be called
            // from the Android main thread.
            response = FirebasePerfOkHttpClient.execute(basicClient.newCall(request));
            Timber.tag(LOG_TAG).d("Security  tls version: %s", response.handshake() != null ? response.handshake().tlsVersion() : "handshake null");
            Timber.tag(LOG_TAG).d("Security cipher suite: %s", response.handshake() != null ? response.handshake().cipherSuite() : "handshake null");
            // If the call fails before this line, responseCode stays -1, and that value reaches
            // the logs and the BackendException below.
            responseCode = response.code();
            // string() reads the whole body and closes it.
            responseBodyString = response.body().string();

        } catch (IllegalArgumentException illegalArgumentException) {
            // ignored
            return null;
        } catch (final NullPointerException pNPEException) {
            throw pNPEException;
        } catch (final ConnectException connectionException) {
            Timber.tag(LOG_TAG).d("NO INTERNET CONNECTION response code: %d, ex: %s", responseCode, connectionException.toString());
            throw connectionException;
        } catch (SSLHandshakeException sslHsExc) {
            handleSslFailure(sslHsExc.getMessage());
            return null;
        } catch (final IOException ioException) {
            Timber.tag(LOG_TAG).d("IO Exception response code: %d, ex: %s ", responseCode, ioException.toString());
            // Refreshes the session and reruns the whole of execute, which builds the URL, headers
            // and body again.
            if (ApiEndpointConfig.INSTANCE.isSessionRefreshNeeded()) {
                resetSession();
                return execute();
            }
            // An I/O failure whose message contains "was not verified" is handled like a failed
            // handshake.
            if (ioException.getMessage().contains("was not verified")) {
                handleSslFailure(ioException.getMessage());
            }
            throw new BackendException(responseCode, null, "", null, url);
        }

        // Any status below 400 counts as success, and its body is returned unchanged.
        if (responseCode < 400) {
            Timber.tag(LOG_TAG).d("method %s result: %s", method, responseBodyString);
            return responseBodyString;
        } else {
            Timber.tag(LOG_TAG).d("Error code is %d, result:%s response %s [%s][%s]", responseCode, responseBodyString, response, url, getQuery());
            // A missing Retry-After reads as 0; "Retry-After: 120" gives 120 for both the long and
            // the int argument.
            final long retryAfterTime = Long.parseLong(response.header("Retry-After", "0"));
            final String cfRay = response.header(BackendException.HEADER_FIELD_KEY_CF_RAY);
            final String contentType = response.header("Content-type");
            BackendException backendException = ModelFactory.createBackendException(responseCode, responseBodyString, url, cfRay, contentType, retryAfterTime, (int) retryAfterTime);
            // Hook that runs before the throw; subclasses can override it to record the error.
            logException(backendException);
            throw backendException;
        }
    }

    protected String getQuery() {
        return query;
    }

    public Request getRequest() {
        return request;
    }

    /**
     * Both "/users" and "users" become "v4/users".
     */
    protected String getFullPath() {
        if (path.startsWith("/")) {
            return getApiVersion().concat(path);
        } else {
            return getApiVersion().concat("/").concat(path);
        }
    }

    protected String buildUrl() {
        return "https".concat("://").concat(ApiEndpointConfig.INSTANCE.getHost()).concat("/").concat(getFullPath());
    }

    /**
     * Can be overridden to log detailed exception
     *
     * @param pException BackendException
     */
    protected void logException(BackendException pException) {
        // The default only warns when the exception is null.
        if (pException == null) {
            Timber.tag(LOG_TAG).w("Can not handle null exception!");
        }
    }

    /**
     * Adds common headers including the api key, content type, accept language and user agent.
     *
     * @param pBuilder the http request builder
     */
    protected void addHeaders(final Request.Builder pBuilder) {

        // addHeader appends rather than replaces, so a subclass that adds one of these names again
        // sends two values.
        pBuilder.addHeader("X-API-Key", new ApiKeyProvider().getApiKey());
        pBuilder.addHeader("Content-type", "application/json; charset=utf-8");
        pBuilder.addHeader("Accept", "application/json");
        pBuilder.addHeader("Connection", "close");
        pBuilder.addHeader("Accept-Charset", "utf-8");
        pBuilder.addHeader("User-Agent", UserAgent.USER_AGENT);

        // Sends only the language code, for example "de" for a German locale, and sends nothing
        // when it is empty.
        final String lang = Locale.getDefault().getLanguage();
        if (!TextUtils.isEmpty(lang)) {
            pBuilder.addHeader("Accept-Language", lang);
        }
    }

    @Override
    public String toString() {
        // Gives the path, then "?" and the raw query when it is not empty, as in
        // "v4/users?{\"a\":1}"; the query is JSON text, not URL parameters.
        StringBuilder builder = new StringBuilder();
        builder.append(getFullPath());
        if (!TextUtils.isEmpty(getQuery())) {
            builder.append('?').append(getQuery());
        }
        return builder.toString();
    }
}
