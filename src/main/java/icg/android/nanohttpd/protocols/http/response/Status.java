/*
 * Limits the statuses the local servers can answer with to seven. Each one wraps the matching
 * status of the NanoHTTPD library, so Response can pass it on unchanged.
 */
package icg.android.nanohttpd.protocols.http.response;

import fi.iki.elonen.NanoHTTPD;

/**
 * The HTTP statuses the local server answers with, each tied to the served server's own status.
 */
public enum Status {
    OK(NanoHTTPD.Response.Status.OK),
    NO_CONTENT(NanoHTTPD.Response.Status.NO_CONTENT),
    PARTIAL_CONTENT(NanoHTTPD.Response.Status.PARTIAL_CONTENT),
    BAD_REQUEST(NanoHTTPD.Response.Status.BAD_REQUEST),
    NOT_FOUND(NanoHTTPD.Response.Status.NOT_FOUND),
    INTERNAL_ERROR(NanoHTTPD.Response.Status.INTERNAL_ERROR),
    NOT_IMPLEMENTED(NanoHTTPD.Response.Status.NOT_IMPLEMENTED);

    private final NanoHTTPD.Response.Status httpStatus;

    Status(NanoHTTPD.Response.Status httpStatus) {
        this.httpStatus = httpStatus;
    }

    /**
     * The numeric code of the wrapped status, for example 404 for NOT_FOUND.
     */
    public int getRequestStatus() {
        return httpStatus.getRequestStatus();
    }

    /**
     * Package-private, so only classes in this package, such as Response, can reach the library
     * type.
     */
    NanoHTTPD.Response.Status getHttpStatus() {
        return httpStatus;
    }
}
