package com.evvario.neetpapers.cdn;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the content server https://cdn.example/cde/: an HTTPS file server on
 * 127.0.0.1:443 serving the files under stubs/cdn (so /cde/exams/... is stubs/cdn/cde/exams/...).
 * A requested X.zip that is not there is made on the fly from X.json, as one entry.
 * The JVM reaches it through its settings only (see pom.xml): jdk.net.hosts.file maps cdn.example
 * to 127.0.0.1, and the build's keystore is both this server's key and the client's trust store.
 * Create it inside the Robolectric sandbox, once per test.
 */
public class CdnServer {

    public static final Path ROOT = Paths.get("stubs/cdn").toAbsolutePath();

    private final HttpsServer server;

    private CdnServer(HttpsServer server) {
        this.server = server;
    }

    public static CdnServer start() throws Exception {
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", CdnServer::serve);
        server.start();
        return new CdnServer(server);
    }

    public void stop() {
        server.stop(0);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Path file = ROOT.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        byte[] body = null;
        if (file.startsWith(ROOT) && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        } else if (file.startsWith(ROOT) && file.toString().endsWith(".zip")) {
            Path json = Paths.get(file.toString().replaceAll("\\.zip$", ".json"));
            if (Files.isRegularFile(json)) {
                body = zip(json);
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static byte[] zip(Path json) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(json.getFileName().toString()));
            zip.write(Files.readAllBytes(json));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
