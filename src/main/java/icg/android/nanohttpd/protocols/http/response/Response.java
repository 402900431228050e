package icg.android.nanohttpd.protocols.http.response;

import fi.iki.elonen.NanoHTTPD;

/**
 * An answer of the local server: a status, a mime type and a text body sent whole.
 */
public class Response {

    private final NanoHTTPD.Response response;

    private Response(NanoHTTPD.Response response) {
        this.response = response;
    }

    /**
     * An answer with a text body of known length (UTF-8 unless the mime type names a charset).
     */
    public static Response newServerResponse(Status status, String mimeType, String text) {
        return new Response(NanoHTTPD.newFixedLengthResponse(status.getHttpStatus(), mimeType, text == null ? "" : text));
    }

    public NanoHTTPD.Response toHttpResponse() {
        return response;
    }
}
