/*
 * Builds the hub service without starting it and takes its server from a private field. Each test
 * then calls the server's serve() with a hand-made session and reads the response it builds.
 * Responses are checked by status and by body, read to the end as UTF-8. Effects on the database
 * are checked by counting rows through the terminal's database, and the server's static log of
 * served operations is inspected by index. Only the last test starts the service, to see that it
 * does not listen.
 */
package icg.android.nanohttpd;

import android.content.Intent;
import android.database.Cursor;

import icg.android.nanohttpd.protocols.http.IHTTPSession;
import icg.android.services.HubServerService;
import icg.common.webservice.WebserviceErrorInfo;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentList;
import icg.tpv.entities.timeClock.LoggedSellersList;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.simpleframework.xml.core.Persister;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The hub server answers the requests of the other terminals of the shop (time clock, sales on hold) and
 * answers a request it cannot serve with its error status. The server binds every
 * interface of its configured port, so the requests are handed to it as its HTTP layer does, through
 * serve(), without opening a socket.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalServerTest {

    private ServiceController<HubServerService> service;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        Terminal.configured(LicenseType.REST);
        // Only create() runs here, so the server exists but has not been started, and the tests
        // reach it without a socket.
        service = Robolectric.buildService(HubServerService.class, new Intent()).create();
        // The server sits in a private field of the service and is read by reflection after
        // create() has built it.
        Field field = HubServerService.class.getDeclaredField("localServer");
        field.setAccessible(true);
        server = (LocalServer) field.get(service.get());
    }

    @Test
    public void clocksInASellerForAnotherTerminal() throws Exception {
        // The first login of a seller from terminal pos2 answers "1" and leaves one TimeClock row
        // without a logout date.
        NanoHTTPD.Response login = serve("/CloudCentral/timeClock/login", "terminalId=pos2&sellerId=" + Terminal.SELLER);
        assertEquals(200, login.getStatus().getRequestStatus());
        assertEquals("1", body(login));
        assertEquals(1, count("SELECT COUNT(*) FROM TimeClock WHERE SellerId = 1 AND LogoutDate IS NULL"));
        // A second login of the same seller answers "2".
        assertEquals("2", body(serve("/CloudCentral/timeClock/login", "terminalId=pos2&sellerId=1")));
        // The list comes back as XML, which Persister reads with strict mode off.
        LoggedSellersList logged = new Persister().read(LoggedSellersList.class,
                body(serve("/CloudCentral/timeClock/getLoggedSellers", "terminalId=pos2")), false);
        assertEquals(List.of(Terminal.SELLER), logged.list);
        // Of the three calls made here, index 2 holds the first, as the log puts the most recent
        // operation first.
        assertEquals("login", LocalServer.operations.get(2).operationName);
    }

    @Test
    public void keepsASaleOnHoldOfAnotherTerminal() throws Exception {
        Document sale = new Document();
        UUID saleId = UUID.randomUUID();
        sale.getHeader().setDocumentId(saleId);
        sale.getHeader().shopId = Terminal.SHOP;
        sale.getHeader().posId = 2;
        sale.getHeader().currencyId = Terminal.CURRENCY;
        sale.getHeader().documentTypeId = 1;
        sale.getHeader().alias = "T5";
        sale.getHeader().setDate(new Date());
        sale.getHeader().setTime(new Date());
        DocumentLine line = new DocumentLine();
        line.lineId = UUID.randomUUID();
        line.setDocumentId(saleId);
        line.productSizeId = Terminal.PRODUCT_SIZE;
        line.setUnits(2);
        sale.getLines().add(line);
        List<Document> sales = new ArrayList<>();
        sales.add(sale);
        // The list travels as the xmlData query parameter, so its XML is URL-encoded.
        String xml = URLEncoder.encode(new DocumentList(sales).serialize(), "UTF-8");

        NanoHTTPD.Response set = serve("/CloudCentral/salesOnHold/setSalesOnHold", "terminalId=pos2&posId=2&xmlData=" + xml);
        // The body serves as the assertion message, so a failed save shows the server's answer.
        assertEquals(body(set), 204, set.getStatus().getRequestStatus());
        assertEquals(1, count("SELECT COUNT(*) FROM HubSale WHERE SaleId = '" + saleId + "' AND Alias = 'T5'"));
        // Parked again, the sale is stored once more in place of the first: its line is not doubled.
        serve("/CloudCentral/salesOnHold/setSalesOnHold", "terminalId=pos2&posId=2&xmlData=" + xml);
        assertEquals(1, count("SELECT COUNT(*) FROM HubSaleLine WHERE SaleId = '" + saleId + "'"));
        // Another terminal, pos3, gets the parked headers; the text is lowercased before the id is
        // looked for, so the case in which the server writes the UUID does not matter.
        String headers = body(serve("/CloudCentral/salesOnHold/getSaleHeaders", "terminalId=pos3"));
        assertTrue(headers, headers.toLowerCase().contains(saleId.toString()));
    }

    @Test
    public void answersBadRequestsWithTheirErrorStatus() throws Exception {
        // A path of one segment names no method and answers 500.
        NanoHTTPD.Response noMethod = serve("/salesOnHold", "a=1");
        assertEquals(500, noMethod.getStatus().getRequestStatus());
        assertEquals("wrong method salesOnHold", body(noMethod));

        // The service and method are found even without the CloudCentral prefix; an empty query
        // answers 206, naming the method.
        NanoHTTPD.Response noParams = serve("/salesOnHold/getNextAlias", "");
        assertEquals(206, noParams.getStatus().getRequestStatus());
        assertEquals("getNextAlias Parameters not received", body(noParams));

        // An unknown service answers 501, naming the method asked for.
        NanoHTTPD.Response unknownService = serve("/CloudCentral/stock/getStock", "a=1");
        assertEquals(501, unknownService.getStatus().getRequestStatus());
        assertEquals("Unknown procedure: getStock", body(unknownService));

        // A known service with an unknown method answers 204; no body is asserted.
        assertEquals(204, serve("/CloudCentral/timeClock/unknownMethod", "a=1").getStatus().getRequestStatus());

        // setSalesOnHold without its xmlData fails inside the service: it answers 206 with a
        // serialized WebserviceErrorInfo body and logs an error operation at the head of the log.
        NanoHTTPD.Response serviceError = serve("/CloudCentral/salesOnHold/setSalesOnHold", "posId=2");
        assertEquals(206, serviceError.getStatus().getRequestStatus());
        WebserviceErrorInfo error = WebserviceErrorInfo.deserialize(body(serviceError));
        assertNotNull(error);
        assertTrue(LocalServer.operations.get(0).operationName.startsWith("setSalesOnHold Error"));

        // Under /data, a page other than Acs.aspx answers 404.
        assertEquals(404, serve("/data/Other.aspx", "a=1").getStatus().getRequestStatus());
        Map<String, List<String>> gate = new HashMap<>();
        gate.put("method", new ArrayList<>(List.of("Unknown")));
        // Acs.aspx reads its method from the parameter map rather than the query string, so the
        // map carries "Unknown" here and the answer is 400.
        assertEquals(400, server.serve(new Session("/data/Acs.aspx", "method=Unknown", gate)).toHttpResponse()
                .getStatus().getRequestStatus());
    }

    @Test
    public void keepsTheLastHundredOperations() throws Exception {
        // Each of the 150 failing requests is logged, yet the log holds no more than 100 entries.
        for (int i = 0; i < 150; i++)
            assertEquals(206, serve("/salesOnHold/getNextAlias", "").getStatus().getRequestStatus());
        assertEquals(100, LocalServer.operations.size());
    }

    @Test
    public void aTerminalThatIsNotTheHubDoesNotListen() throws Exception {
        // startCommand runs the service's start with flags 0 and start id 1; this terminal is not
        // configured as the hub, so the server stays stopped.
        service.startCommand(0, 1);
        Terminal.idle();
        assertFalse(server.isAlive());
        service.destroy();
    }

    private NanoHTTPD.Response serve(String uri, String query) {
        // toHttpResponse turns what serve returns into the NanoHTTPD response whose status and
        // stream the tests read.
        return server.serve(new Session(uri, query, new HashMap<>())).toHttpResponse();
    }

    private static int count(String sql) {
        try (Cursor c = Terminal.database().query(sql)) {
            // Gives -1 when the query returns no row, which fails any count assertion.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    private static String body(NanoHTTPD.Response response) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = response.getData();
        byte[] buffer = new byte[1024];
        int read;
        // Copies the stream in 1024-byte chunks until read reports the end.
        while ((read = in.read(buffer)) != -1)
            out.write(buffer, 0, read);
        return out.toString(StandardCharsets.UTF_8.name());
    }

    /** A request as the server's HTTP layer hands it over after reading it from a terminal. */
    private static class Session implements IHTTPSession {
        private final String uri, query;
        /**
         * Filled only for the Acs.aspx request; the helper gives the other requests an empty map,
         * and they read the query string.
         */
        private final Map<String, List<String>> parameters;

        Session(String uri, String query, Map<String, List<String>> parameters) {
            this.uri = uri;
            this.query = query;
            this.parameters = parameters;
        }

        @Override
        public String getUri() {
            return uri;
        }

        @Override
        public String getQueryParameterString() {
            return query;
        }

        @Override
        public Map<String, List<String>> getParameters() {
            return parameters;
        }

        @Override
        public void parseBody(Map<String, String> files) {
            // a form post: the HTTP layer turns its fields into the query, no body is left to read
        }
    }
}
