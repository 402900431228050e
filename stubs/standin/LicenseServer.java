package standin;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;

/**
 * Stand-in for the licence server (the setup service that answers validatePos and
 * version/checkVersion). The real server cannot be had here; this one listens on this machine
 * and refuses every request, so a licence is never granted and no new version is offered.
 * The program finds it through the setting "license.server.url" (LicenseValidator).
 */
public class LicenseServer extends NanoHTTPD {

    public LicenseServer() {
        super("127.0.0.1", 0);
    }

    /** Starts listening on a free port and points the program's licence setting at it. */
    public LicenseServer open() throws IOException {
        start(SOCKET_READ_TIMEOUT, true);
        System.setProperty("license.server.url", "http://127.0.0.1:" + getListeningPort());
        return this;
    }

    @Override
    public Response serve(IHTTPSession session) {
        return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "Licence refused");
    }
}
