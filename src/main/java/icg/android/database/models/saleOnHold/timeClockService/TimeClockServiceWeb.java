/*
 * Each public method follows the same path: newParams starts the form with terminalId, call posts
 * it to "timeClock/<method>" and returns the whole answer as text, and the method turns that text
 * into the same CommandResult TimeClockServiceLocal gives. Any exception, whether from the
 * connection, the parsing or the number conversion, goes through getCommandResultFromException, so
 * no method throws. No state is kept between calls other than the connection parameters set on
 * ServiceWeb.
 */
package icg.android.database.models.saleOnHold.timeClockService;

import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.ExecutionResult;
import icg.android.database.models.saleOnHold.hubService.PostParams;
import icg.android.database.models.saleOnHold.hubService.ServiceWeb;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.entities.timeClock.LoggedSellersList;
import icg.tpv.entities.timeClock.LogoutResponse;

import org.simpleframework.xml.core.Persister;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The time clock of the shop kept by another terminal (its hub) or by the cloud, reached through
 * their "timeClock" service. The answers are the same as TimeClockServiceLocal gives; an
 * unreachable service gives CONNECTION_LOST.
 */
public class TimeClockServiceWeb extends ServiceWeb {

    /**
     * Passed as the timeout to both ResourceClient loads, whether local or remote.
     */
    private static final int TIMEOUT = 10;

    public CommandResult getLoggedSellers() {
        try {
            String xml = call("getLoggedSellers", newParams());
            // An empty answer is read as an empty list rather than a parse error; the false
            // argument turns off Simple XML's strict mode, so elements the class does not map are
            // skipped.
            LoggedSellersList list = xml.isEmpty() ? new LoggedSellersList() : new Persister().read(LoggedSellersList.class, xml, false);
            return new CommandResult(ExecutionResult.OK, list);
        } catch (Exception e) {
            return getCommandResultFromException(e);
        }
    }

    /** The result is CHECKED_IN or ALREADY_CHECKED_IN of TimeClockServiceLocal. */
    public CommandResult login(int sellerId) {
        try {
            PostParams qp = newParams();
            qp.addParam("sellerId", String.valueOf(sellerId));
            // trim drops whitespace around the number the service writes; an empty or non-numeric
            // answer throws NumberFormatException and comes back as KO with its message.
            return new CommandResult(ExecutionResult.OK, Integer.parseInt(call("login", qp).trim()));
        } catch (Exception e) {
            return getCommandResultFromException(e);
        }
    }

    public CommandResult logout(int sellerId, int shopId, int posId) {
        try {
            PostParams qp = newParams();
            qp.addParam("sellerId", String.valueOf(sellerId));
            qp.addParam("shopId", String.valueOf(shopId));
            qp.addParam("posId", String.valueOf(posId));
            String xml = call("logout", qp);
            // As in getLoggedSellers, an empty answer gives a new LogoutResponse instead of a
            // parse error.
            LogoutResponse response = xml.isEmpty() ? new LogoutResponse() : new Persister().read(LogoutResponse.class, xml, false);
            return new CommandResult(ExecutionResult.OK, response);
        } catch (Exception e) {
            return getCommandResultFromException(e);
        }
    }

    private PostParams newParams() {
        PostParams qp = new PostParams();
        // Every call carries this terminal's id; it is the empty string when no parameters with a
        // configuration id were set.
        qp.addParam("terminalId", getPosGuid());
        return qp;
    }

    /** The whole answer as text. */
    private String call(String method, PostParams qp) throws Exception {
        List<String> segments = buildSegments("timeClock", method);
        // isLocalServer picks loadLocalResource for the hub of another terminal of the shop and
        // loadResource for the cloud.
        ServiceResponseStream response = isLocalServer()
                ? ResourceClient.loadLocalResource(getUri(), segments, qp, TIMEOUT)
                : ResourceClient.loadResource(getUri(), segments, qp, TIMEOUT);
        try {
            InputStream input = response.getServiceStream();
            // No stream is treated as an empty answer, which the callers turn into empty objects
            // (and login into KO).
            if (input == null)
                return "";
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // The stream is copied in 4096-byte chunks until read returns -1.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1)
                output.write(buffer, 0, read);
            // The text is decoded only once all bytes are in, so a UTF-8 character split across
            // two chunks stays whole.
            return output.toString(StandardCharsets.UTF_8.name());
        } finally {
            // Closes the response on every exit, including the empty return and a failed read.
            response.close();
        }
    }
}
