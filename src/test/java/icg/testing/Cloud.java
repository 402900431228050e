package icg.testing;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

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
        HttpServer cloud = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cloud.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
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
