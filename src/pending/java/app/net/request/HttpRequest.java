/*
 * Holds a URL and a header set that cannot change, and is created only through HttpRequestBuilder.
 * A null URL is refused twice: setUrl throws IllegalArgumentException, and build throws
 * IllegalStateException if setUrl was never called.
 */
package app.net.request;

import io.grpc.okhttp.internal.Headers;

public final class HttpRequest {

    private final HttpUrl url;
    private final Headers headers;

    private HttpRequest(HttpRequestBuilder builder) {
        url = builder.url;
        headers = builder.headersBuilder.build();
    }

    public Headers getHeaders() {
        return headers;
    }

    public HttpUrl getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // Only the URL is printed; header values are left out of the string.
        return "Request{"
                + "url=" + url
                + '}';
    }

    public static class HttpRequestBuilder {

        private Headers.Builder headersBuilder = new Headers.Builder();
        private HttpUrl url;

        public HttpRequestBuilder setUrl(HttpUrl url) {
            if (url == null) {
                throw new IllegalArgumentException("url == null");
            }
            this.url = url;
            return this;
        }

        public HttpRequest build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new HttpRequest(this);
        }

        public HttpRequestBuilder addHeader(String name, String value) {
            // set replaces any earlier value with the same name, so each header name keeps a
            // single value.
            headersBuilder.set(name, value);
            return this;
        }
    }
}
