package icg.testing;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static org.junit.Assert.assertNotNull;

/**
 * A stand-in for the cloud on a free port of this machine: each request gets the reply the test gives for
 * its path and body, with 200; an empty reply is answered 204 (no content).
 */
public final class Cloud {

    public interface Replies {
        byte[] reply(String path, String body) throws Exception;
    }

    private Cloud() {
    }

    /** The parameters of a call's form body, decoded. */
    public static Map<String, String> form(String body) {
        Map<String, String> parameters = new HashMap<>();
        for (String pair : body.split("&"))
            if (pair.contains("="))
                parameters.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
        return parameters;
    }

    public static HttpServer start(Replies replies) throws IOException {
        return serve(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0), replies);
    }

    /** The same, noting each request in the list, in order, as its path, a space and its body decoded. */
    public static HttpServer start(List<String> requests, Replies replies) throws IOException {
        return start((path, body) -> {
            requests.add(path + " " + URLDecoder.decode(body, StandardCharsets.UTF_8));
            return replies.reply(path, body);
        });
    }

    /** The last request noted to the path (see start with a list); the test fails when there is none. */
    public static String lastRequest(List<String> requests, String path) {
        String found = null;
        for (String request : requests)
            if (request.startsWith(path + " "))
                found = request;
        assertNotNull(requests.toString(), found);
        return found;
    }

    /**
     * The same over https, with a certificate of its own made for the run (as a device on the shop's network
     * presents, which the program accepts as it is).
     */
    public static HttpServer startSecure(Replies replies) throws Exception {
        File keys = new File("target/stand-in-keys.p12");
        if (!keys.exists() && new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "stand-in",
                "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12", "-keystore", keys.getPath(),
                "-storepass", "stand-in").inheritIO().start().waitFor() != 0)
            throw new IOException("keytool could not make the stand-in's keys");
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, "stand-in".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, "stand-in".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        return serve(server, replies);
    }

    /** Serves the replies; a request without a body (a GET) hands its query as the body. */
    private static HttpServer serve(HttpServer cloud, Replies replies) {
        cloud.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (body.isEmpty() && exchange.getRequestURI().getRawQuery() != null)
                body = exchange.getRequestURI().getRawQuery();
            byte[] reply;
            try {
                reply = replies.reply(exchange.getRequestURI().getPath(), body);
            } catch (Exception e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(reply.length == 0 ? 204 : 200, reply.length == 0 ? -1 : reply.length);
            if (reply.length > 0)
                exchange.getResponseBody().write(reply);
            exchange.close();
        });
        cloud.start();
        return cloud;
    }
}
