/*
 * Serves one endpoint on a fixed port. A request whose path ends in Acs.aspx is routed, by the
 * first value of its method parameter, to one of four proxy calls, and the proxy's text is
 * returned with status OK. Any other path gets a 404 page. An unknown or missing method, and any
 * DoorControlHTTPException thrown by the proxy, become an XML error whose status is mapped from
 * the exception's code.
 */
package icg.android.nanohttpd;

import icg.android.database.models.doorControl.DoorControlHTTPException;
import icg.android.database.models.doorControl.DoorControlProxy;
import icg.android.nanohttpd.protocols.http.IHTTPSession;
import icg.android.nanohttpd.protocols.http.NanoHTTPD;
import icg.android.nanohttpd.protocols.http.response.Response;
import icg.android.nanohttpd.protocols.http.response.Status;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Answers the access gates of the door control ("data/Acs.aspx?method=..."): the card access,
 * the heart beat and the sale registers of the gates, through the door control proxy.
 */
public class DoorControlServer extends NanoHTTPD {

    public static final int DOOR_CONTROL_PORT = 8082;

    private final DoorControlProxy doorControlProxy;

    @Inject
    public DoorControlServer(DoorControlProxy doorControlProxy) {
        // The port passed here is only the starting value; setPort on the base class can still
        // change it before start.
        super(DOOR_CONTROL_PORT);
        this.doorControlProxy = doorControlProxy;
    }

    @Override
    public Response serve(IHTTPSession session) {
        // A null path is treated as empty, which does not end in Acs.aspx and so gets the 404
        // answer. For example, /data/Acs.aspx passes, while /data/Acs.aspx/x does not.
        String uri = session.getUri() == null ? "" : session.getUri();
        if (!uri.endsWith("Acs.aspx"))
            return Response.newServerResponse(Status.NOT_FOUND, "text/html", "HTTP 404: Not found");

        Map<String, List<String>> params = session.getParameters();
        // Only the first value counts: ?method=GetStatus&method=SearchCardAcs runs the heart beat.
        // An absent or empty list gives "", which reaches the default case and its bad-request
        // error.
        String methodName = params.get("method") != null && !params.get("method").isEmpty() ? params.get("method").get(0) : "";
        try {
            String response;
            switch (methodName) {
                case "SearchCardAcs":
                    response = doorControlProxy.getCardAccess(params);
                    break;
                case "GetStatus":
                    response = doorControlProxy.getHeartBeat(params);
                    break;
                case "AddGateControlSaleRegister":
                    response = doorControlProxy.addGateControlSaleRegister(params);
                    break;
                case "RemoveGateControlSaleRegister":
                    response = doorControlProxy.removeGateControlSaleRegister(params);
                    break;
                default:
                    throw new DoorControlHTTPException(HttpURLConnection.HTTP_BAD_REQUEST);
            }
            return Response.newServerResponse(Status.OK, "text/html", response);
        } catch (DoorControlHTTPException httpException) {
            // Codes 400 and 404 keep their own status, and every other code, for example 403 or
            // 500, is answered as INTERNAL_ERROR.
            Status status = switch (httpException.HTTP_RESPONSE_CODE) {
                case HttpURLConnection.HTTP_BAD_REQUEST -> Status.BAD_REQUEST;
                case HttpURLConnection.HTTP_NOT_FOUND -> Status.NOT_FOUND;
                default -> Status.INTERNAL_ERROR;
            };
            return Response.newServerResponse(status, "application/xml;charset=UTF-8", httpException.errorMessage);
        }
    }
}
