/*
 * Holds helpers the tests share, built on the JDK's HttpServer and Robolectric's main looper.
 * Waiting means sleeping in 50 ms steps and idling the main looper, so that results posted by
 * background work reach the UI. Test pages go on a loopback HttpServer. proxyTo and httpsProxyTo
 * point the JVM-wide proxy properties and the default TLS socket factory at it, and noProxy undoes
 * both, so a test that sets them should call noProxy afterwards. The https route is a CONNECT
 * proxy that ends TLS and relays the plain bytes to the server over a fresh socket.
 */
package com.sysazo.video.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/** What the tests share: waiting on the app's background work, and the proxy settings. */
final class TestSupport {

    /**
     * Captured when the class loads, before httpsProxyTo replaces the default, so that noProxy can
     * put the original back.
     */
    private static final SSLSocketFactory DEFAULT_TLS = HttpsURLConnection.getDefaultSSLSocketFactory();
    /**
     * Only the latest proxy socket is kept, so noProxy closes just that one if httpsProxyTo ran
     * twice.
     */
    private static ServerSocket tlsProxy;

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        waitUntil(condition, 200);
    }

    /** Runs the main looper for a second, for background work that is to change nothing. */
    static void settle() throws InterruptedException {
        // The condition is never true, so all 20 steps run: 20 × 50 ms, about one second.
        waitUntil(() -> false, 20);
    }

    /**
     * Each step costs 50 ms, so 200 steps give the ten seconds of the public overload. The
     * condition is checked before each sleep, so one that already holds costs no sleep. The final
     * idle always runs, draining work that was posted just as the condition became true.
     */
    private static void waitUntil(BooleanSupplier condition, int steps) throws InterruptedException {
        for (int i = 0; i < steps && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A server on this machine, for the pages and media that the tests serve. */
    static HttpServer server() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each exchange a thread of its own, so a slow or blocked exchange
        // does not hold up the others.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    static void serve(HttpServer server, String path, int status, String type, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().set("Content-Type", type);
            // A length of -1 tells HttpServer there is no body, whereas 0 would mean a chunked
            // one. An empty body is therefore sent as none, and writing the empty array afterwards
            // adds nothing.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    static String address(HttpServer server, String path) {
        // The host is always the loopback address the server was bound to; only the port varies.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Sends the app's plain-http requests to the server, as the README's start does. */
    static void proxyTo(HttpServer server) {
        // The proxy gets absolute addresses in its request lines, and HttpServer picks the context
        // by the path alone, so the original host does not matter.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /**
     * Sends the app's https requests for the host to the server: a proxy on this machine answers
     * CONNECT, ends TLS with a certificate made here for the host, which the app's connections are
     * set to trust, and passes the plain request on.
     */
    static void httpsProxyTo(HttpServer server, String host) throws Exception {
        File keys = new File(Files.createTempDirectory("tls").toFile(), "keys.p12");
        // Makes a self-signed RSA key pair in a new PKCS12 file whose name and alternative name
        // are the host. waitFor makes sure keytool has finished writing before the store is loaded
        // below.
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", keys.getPath(),
                "-storepass", "password", "-keyalg", "RSA", "-dname", "CN=" + host, "-ext", "san=dns:" + host)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        KeyStore store = KeyStore.getInstance(keys, "password".toCharArray());
        KeyManagerFactory key = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        key.init(store, "password".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The trust managers come from the same one-entry store, so the default factory set below
        // trusts only this certificate. Other https hosts reached through it fail verification
        // until noProxy restores DEFAULT_TLS.
        trust.init(store);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(key.getKeyManagers(), trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

        ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        tlsProxy = proxy;
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        // The accept loop runs on a daemon thread of its own. It ends when accept throws after
        // noProxy closes the socket, and each client gets its own tunnel thread.
        pass(() -> {
            while (true) {
                Socket client = proxy.accept();
                pass(() -> tunnel(client, tls, server));
            }
        });
    }

    /** Reads the CONNECT request, then passes the request inside TLS on to the server. */
    private static void tunnel(Socket client, SSLContext tls, HttpServer server) throws Exception {
        try (Socket closed = client) {
            InputStream in = client.getInputStream();
            // Reads byte by byte until the blank line that ends the CONNECT header, or until end
            // of stream (-1). end counts how many characters of CR LF CR LF have matched in a row
            // and drops to 0 on any mismatch; on "Host: x\r\n\r\n" it steps 1, 2, 3, 4 and stops.
            for (int end = 0, next = 0; end < 4 && next >= 0; ) {
                next = in.read();
                end = next == "\r\n\r\n".charAt(end) ? end + 1 : 0;
            }
            // The client waits for this 200 before starting its TLS handshake, so it has to go out
            // on the raw socket first.
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
            // Layers TLS over the already-open socket, with this side as the server, so the
            // handshake presents the certificate made above. autoClose is true, so closing secure
            // also closes client.
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
            secure.setUseClientMode(false);
            // A fresh plain connection to the HttpServer for each tunnel. Bytes run in both
            // directions: server to client on a new thread, client to server on this one.
            Socket plain = new Socket(server.getAddress().getAddress(), server.getAddress().getPort());
            pass(() -> {
                plain.getInputStream().transferTo(secure.getOutputStream());
                // Closing secure once the server's side ends lets the client see end of stream;
                // through autoClose this also closes client.
                secure.close();
            });
            secure.getInputStream().transferTo(plain.getOutputStream());
            // Once the client stops sending, closing plain ends the copy running on the other
            // thread.
            plain.close();
        }
    }

    /**
     * Runnable cannot throw checked exceptions; this can, and pass catches them.
     */
    private interface Step {
        void run() throws Exception;
    }

    /** Runs the step on a thread of its own; a closed socket just ends it. */
    private static void pass(Step step) {
        Thread thread = new Thread(() -> {
            try {
                step.run();
            } catch (Exception closed) {
                // the proxy or one side of a tunnel was closed
            }
        });
        // Daemon threads let the JVM exit while they are still blocked in accept or read.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Reverses both proxyTo and httpsProxyTo, and also works when neither ran: clearing an absent
     * property does nothing and a null tlsProxy is skipped. tlsProxy is not reset, so a second
     * call closes an already-closed socket, which has no effect.
     */
    static void noProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        HttpsURLConnection.setDefaultSSLSocketFactory(DEFAULT_TLS);
        if (tlsProxy != null) {
            try {
                tlsProxy.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
