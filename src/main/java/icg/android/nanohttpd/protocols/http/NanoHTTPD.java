package icg.android.nanohttpd.protocols.http;

import icg.android.nanohttpd.protocols.http.response.Response;

import java.io.IOException;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLServerSocketFactory;

/**
 * The base of the local HTTP servers. The HTTP work is done by the NanoHTTPD library; this base
 * lets the port change between runs (each start listens on the port set last) and keeps the TLS
 * socket factory, when one is set, for the next start.
 */
public abstract class NanoHTTPD {

    private int port;
    private SSLServerSocketFactory sslServerSocketFactory;
    private String[] sslProtocols;
    private fi.iki.elonen.NanoHTTPD server;

    public NanoHTTPD(int port) {
        this.port = port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public int getListeningPort() {
        return server != null ? server.getListeningPort() : -1;
    }

    public boolean isAlive() {
        return server != null && server.isAlive();
    }

    /**
     * A TLS server socket factory for the key store. Without a key store there is nothing to serve
     * TLS with, and the caller is told so.
     */
    public static SSLServerSocketFactory makeSSLSocketFactory(KeyStore loadedKeyStore, KeyManagerFactory loadedKeyFactory) throws IOException {
        if (loadedKeyStore == null)
            throw new IOException("No key store loaded");
        return fi.iki.elonen.NanoHTTPD.makeSSLSocketFactory(loadedKeyStore, loadedKeyFactory);
    }

    /**
     * The next start serves HTTPS through this factory.
     */
    public void makeSecure(SSLServerSocketFactory sslServerSocketFactory, String[] sslProtocols) {
        this.sslServerSocketFactory = sslServerSocketFactory;
        this.sslProtocols = sslProtocols;
    }

    /**
     * Starts listening on the current port, plain HTTP unless makeSecure was called.
     */
    public void start() throws IOException {
        if (server != null)
            server.stop();
        server = new fi.iki.elonen.NanoHTTPD(port) {
            @Override
            public Response serve(IHTTPSession session) {
                return NanoHTTPD.this.serve(new SessionAdapter(session)).toHttpResponse();
            }
        };
        if (sslServerSocketFactory != null)
            server.makeSecure(sslServerSocketFactory, sslProtocols);
        server.start(fi.iki.elonen.NanoHTTPD.SOCKET_READ_TIMEOUT, false);
    }

    public void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public abstract Response serve(icg.android.nanohttpd.protocols.http.IHTTPSession session);

    private static class SessionAdapter implements icg.android.nanohttpd.protocols.http.IHTTPSession {
        private final fi.iki.elonen.NanoHTTPD.IHTTPSession session;

        SessionAdapter(fi.iki.elonen.NanoHTTPD.IHTTPSession session) {
            this.session = session;
        }

        @Override
        public String getUri() {
            return session.getUri();
        }

        @Override
        public String getQueryParameterString() {
            String query = session.getQueryParameterString();
            return query == null ? "" : query;
        }

        @Override
        public Map<String, List<String>> getParameters() {
            return session.getParameters();
        }

        @Override
        public void parseBody(Map<String, String> files) throws IOException, ResponseException {
            try {
                session.parseBody(files);
            } catch (fi.iki.elonen.NanoHTTPD.ResponseException e) {
                throw new ResponseException(e.getMessage(), e);
            }
        }
    }
}
