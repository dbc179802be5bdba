// Stand-in for the app's servers, which can't be had: api.phrasebook.example, api.learning-app.example,
// api.quizapp.example, api.app.example and the YouTube Data API v3 search at www.googleapis.com.
// This file is the HTTP side (ports, TLS, parameters, replies); Api.java holds the endpoints and the
// data, loaded from the class path resource /api-data.json. The host names reach this machine
// through -Djdk.net.hosts.file.
package com.calbedex.englishsentences.apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer {

    /** Set once the servers run; Robolectric may load this class in more than one class loader. */
    private static final String STARTED = "apistub.started";

    private ApiServer() {
    }

    /** Starts HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443, once per JVM. */
    public static void start() {
        start(80, 443);
    }

    static void start(int httpPort, int httpsPort) {
        // System's properties object is the same in every class loader, so it guards the start.
        synchronized (System.getProperties()) {
            if (System.getProperty(STARTED) != null) {
                return;
            }
            Api api = new Api(readData());
            Exception[] failure = new Exception[1];
            // The servers' own threads inherit the daemon flag of the thread that starts them,
            // so they are started from a daemon thread and never keep the JVM alive.
            Thread starter = new Thread(() -> {
                try {
                    serve(api, httpPort, httpsPort);
                } catch (Exception e) {
                    failure[0] = e;
                }
            }, "api-stub-start");
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (failure[0] != null) {
                throw new IllegalStateException("API stand-in could not start: " + failure[0], failure[0]);
            }
            System.setProperty(STARTED, "http:" + httpPort + " https:" + httpsPort);
        }
    }

    private static void serve(Api api, int httpPort, int httpsPort) throws Exception {
        // One worker thread for both servers: requests are handled one at a time, so the data
        // kept in memory needs no locking.
        ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "api-stub");
            thread.setDaemon(true);
            return thread;
        });
        SSLContext tls = tlsContext();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        HttpsServer https;
        try {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        } catch (IOException e) {
            http.stop(0);
            throw e;
        }
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", exchange -> handle(api, exchange));
            server.setExecutor(worker);
            server.start();
        }
    }

    /** The key pair of the keystore that the test JVM also trusts (-Djavax.net.ssl.trustStore). */
    private static SSLContext tlsContext() throws Exception {
        String file = System.getProperty("javax.net.ssl.trustStore");
        String password = System.getProperty("javax.net.ssl.trustStorePassword");
        if (file == null || password == null) {
            throw new IllegalStateException("javax.net.ssl.trustStore and javax.net.ssl.trustStorePassword must be set");
        }
        // The JDK's own providers, whatever security provider a test puts first.
        KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, password.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keys.getKeyManagers(), null, null);
        // SunJSSE sets up its key-exchange groups once per JVM, with the first provider's "EC"
        // parameters; Conscrypt, which Robolectric puts first, fails there and every handshake
        // after it fails too. So that is done now, without Conscrypt.
        Provider conscrypt = Security.getProvider("Conscrypt");
        Security.removeProvider("Conscrypt");
        context.createSSLEngine();
        if (conscrypt != null) {
            Security.insertProviderAt(conscrypt, 1);
        }
        return context;
    }

    private static JSONObject readData() {
        try (InputStream in = ApiServer.class.getResourceAsStream("/api-data.json")) {
            if (in == null) {
                throw new IllegalStateException("/api-data.json is not on the class path");
            }
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("API stand-in data can't be read: " + e, e);
        }
    }

    private static void handle(Api api, HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        Map<String, String> params = new HashMap<>();
        Api.Reply reply;
        try {
            // GET parameters come in the query string, POST ones in a form body (or both).
            readForm(exchange.getRequestURI().getRawQuery(), params);
            readForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            // A test may set "apistub.override" to "<path> <status> <body>": that path is then
            // answered so, as by a server that fails or has nothing, and nothing is done.
            String[] override = System.getProperty("apistub.override", "").split(" ", 3);
            if (override.length == 3 && override[0].equals(exchange.getRequestURI().getPath())) {
                reply = new Api.Reply(Integer.parseInt(override[1]), "application/json; charset=UTF-8",
                        override[2].getBytes(StandardCharsets.UTF_8));
            } else {
                reply = api.call(exchange.getRequestMethod(), host, exchange.getRequestURI().getPath(), params);
            }
        } catch (IllegalArgumentException e) {
            reply = api.failure(host, 400, "Malformed parameters");
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** Adds the pairs of a query string or an application/x-www-form-urlencoded body. */
    private static void readForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
