// Stand-in replacement for the app's REST server, for the tests and the starter.
// A MockWebServer on 127.0.0.1 (a free port) over TLS with its own self-signed certificate for
// "localhost" and 127.0.0.1; its Router hands each request to the handlers, which answer from
// and into the in-memory Store. Nothing is canned: what an answer holds was sent or seeded.
//
//   StubServer server = StubServer.start();
//   server.trustInThisJvm();                 // OkHttp and HttpsURLConnection trust it from now on
//   server.store().addAccount("alex", "alex@example.org", "s3cret-pw");
//   String host = server.hostAndPort();      // "127.0.0.1:PORT", what AppConfig.apiHost() should give
//   ...
//   server.shutdown();
package com.evberio.android.stubs.server;

import com.evberio.android.stubs.server.handlers.AppUpdateHandlers;
import com.evberio.android.stubs.server.handlers.AuthHandlers;
import com.evberio.android.stubs.server.handlers.ContactHandlers;
import com.evberio.android.stubs.server.handlers.MessageHandlers;
import com.evberio.android.stubs.server.handlers.MiscHandlers;
import com.evberio.android.stubs.server.handlers.PictureHandlers;
import com.evberio.android.stubs.server.handlers.ProfileHandlers;
import com.evberio.android.stubs.server.handlers.RadarSearchHandlers;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.List;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class StubServer {
    /** System property that the starter and tests may read for the host:port of a running server. */
    public static final String HOST_PROPERTY = "stubs.server.host";

    private static final char[] TRUSTSTORE_PASSWORD = "stubs-server".toCharArray();

    private final MockWebServer server = new MockWebServer();
    private final Store store = new Store();
    private final Router router = new Router(store);
    private final HeldCertificate certificate;

    private StubServer() {
        try {
            certificate = new HeldCertificate.Builder()
                    .commonName("localhost")
                    .addSubjectAlternativeName("localhost")
                    .addSubjectAlternativeName("127.0.0.1")
                    .duration(3650L * 24 * 60 * 60 * 1000, java.util.concurrent.TimeUnit.MILLISECONDS)
                    .build();
        } catch (RuntimeException e) {
            throw new IllegalStateException("could not make the server certificate", e);
        }
        new AuthHandlers(store).register(router);
        new RadarSearchHandlers(store).register(router);
        new ProfileHandlers(store).register(router);
        new PictureHandlers(store).register(router);
        new MessageHandlers(store).register(router);
        new ContactHandlers(store).register(router);
        new MiscHandlers(store).register(router);
        new AppUpdateHandlers(store).register(router);
        server.setDispatcher(router);
    }

    /** Starts on 127.0.0.1 on a free port. */
    public static StubServer start() {
        return start(0);
    }

    /** Starts on 127.0.0.1 on port (0 for a free one). */
    public static StubServer start(int port) {
        StubServer s = new StubServer();
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder()
                .heldCertificate(s.certificate)
                .build();
        s.server.useHttps(serverCerts.sslSocketFactory(), false);
        try {
            s.server.start(InetAddress.getByName("127.0.0.1"), port);
        } catch (IOException e) {
            throw new IllegalStateException("could not start the stub server", e);
        }
        s.store.imageBaseUrl = "https://" + s.hostAndPort() + "/img/";
        s.store.orderBaseUrl = "https://" + s.hostAndPort() + "/payment/order/";
        System.setProperty(HOST_PROPERTY, s.hostAndPort());
        return s;
    }

    public String host() {
        return "127.0.0.1";
    }

    public int port() {
        return server.getPort();
    }

    /** "127.0.0.1:PORT": the value for the setting that AppConfig.apiHost() reads. */
    public String hostAndPort() {
        return host() + ":" + port();
    }

    /** "https://127.0.0.1:PORT/" */
    public String baseUrl() {
        return "https://" + hostAndPort() + "/";
    }

    public Store store() {
        return store;
    }

    /** "METHOD /path" of each request served so far. */
    public List<String> requestLog() {
        return router.requestLog();
    }

    /** Like requestLog, with the query of each request. */
    public List<String> requestUrls() {
        return router.requestUrls();
    }

    public X509Certificate certificate() {
        return certificate.certificate();
    }

    /** Client-side certificates that trust this server and the platform's authorities. */
    public HandshakeCertificates clientCertificates() {
        return new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate())
                .addPlatformTrustedCertificates()
                .build();
    }

    /**
     * Makes this JVM trust the server's certificate, beside the platform's authorities:
     * writes a PKCS12 trust store to a temporary file and names it in javax.net.ssl.trustStore
     * (OkHttp's default trust manager and any TrustManagerFactory initialised with a null key
     * store read it), and sets the default SSLContext and HttpsURLConnection's socket factory.
     */
    public void trustInThisJvm() {
        try {
            TrustManagerFactory platform = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            platform.init((KeyStore) null);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, TRUSTSTORE_PASSWORD);
            int i = 0;
            for (javax.net.ssl.TrustManager tm : platform.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    for (X509Certificate c : ((X509TrustManager) tm).getAcceptedIssuers()) {
                        ks.setCertificateEntry("platform-" + (i++), c);
                    }
                }
            }
            ks.setCertificateEntry("stubs-server", certificate.certificate());
            File file = File.createTempFile("stubs-server-trust", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                ks.store(out, TRUSTSTORE_PASSWORD);
            }
            System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", new String(TRUSTSTORE_PASSWORD));
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            HandshakeCertificates client = clientCertificates();
            SSLContext ctx = client.sslContext();
            SSLContext.setDefault(ctx);
            HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("could not trust the stub server", e);
        }
    }

    public void shutdown() {
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the server alone until killed; prints its host:port. */
    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stubs server listening on " + s.hostAndPort());
        Thread.currentThread().join();
    }
}
