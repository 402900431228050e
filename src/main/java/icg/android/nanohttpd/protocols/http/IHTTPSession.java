package icg.android.nanohttpd.protocols.http;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * One request the local server is serving: its path, its query and its body.
 */
public interface IHTTPSession {

    String getUri();

    /**
     * The query string of the request without the leading '?', or "" when it has none.
     */
    String getQueryParameterString();

    /**
     * Every parameter of the request (query and form body) with all its values.
     */
    Map<String, List<String>> getParameters();

    /**
     * Reads the request body into files: a plain body is stored under the key "postData".
     */
    void parseBody(Map<String, String> files) throws IOException, ResponseException;

    /**
     * A request the server could not read, with the status to answer it.
     */
    class ResponseException extends Exception {
        private static final long serialVersionUID = 1L;

        public ResponseException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
