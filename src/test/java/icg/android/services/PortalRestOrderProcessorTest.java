/*
 * Exercises the portal order processor against a local HTTP server that records each request's
 * path and URL-decoded body and answers pickupOrder with the XML held in orderXml. The processor
 * is taken from the injection component of a created SyncHubService through reflection, and its
 * listener counts the completion calls. Each test sets what the portal gives, runs
 * processOrderList on a list of one order with a fixed document id, and then checks the completion
 * count, the Sale and GlobalAudit tables and which portal paths were called. The fields are per
 * instance, so each test starts with no requests and a count of zero.
 */
package icg.android.services;

import android.content.Intent;
import android.database.Cursor;

import com.sun.net.httpserver.HttpServer;

import icg.android.database.models.configuration.IConfiguration;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.order.OrderToProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.simpleframework.xml.core.Persister;

import java.io.StringWriter;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * An online order taken in the portal on another terminal is picked up by this terminal, stored as a
 * sale of its own, and marked processed in the portal; an order the portal cannot give is only audited and
 * the screen is told the orders were processed. The portal is a stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalRestOrderProcessorTest {

    /**
     * The same id is put in the order list and in the served XML, so the stored sale and the
     * markProcessedOrder request can both be matched against it.
     */
    private static final UUID ORDER = UUID.fromString("3f0e4a61-8c2b-4d7e-9a15-2b6c4d8e0001");

    /**
     * Handler threads of the server append while the test thread reads, and a copy-on-write list
     * lets both run without locking.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final AtomicInteger processed = new AtomicInteger();
    private HttpServer portal;
    /**
     * Stays empty until a test sets it; an empty reply below becomes 200 with no body.
     */
    private String orderXml = "";
    private PortalRestOrderProcessor processor;

    @Before
    public void setUp() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.REST);
        portal = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        portal.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            // Each entry is the path, one space, then the decoded body, which is why the prefixes
            // checked below end in a space and why XML tags and the id can be searched as plain
            // text.
            requests.add(path + " " + URLDecoder.decode(body, "UTF-8"));
            // Only pickupOrder gets a body; every other path, such as updateDocumentHeader or
            // markProcessedOrder, gets 200 with nothing.
            byte[] reply = path.endsWith("/pickupOrder") ? orderXml.getBytes(StandardCharsets.UTF_8) : new byte[0];
            // HttpServer reads a length of 0 as a chunked reply of unknown size, so an empty reply
            // is sent with -1, meaning no body.
            exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
            if (reply.length > 0)
                exchange.getResponseBody().write(reply);
            exchange.close();
        });
        portal.start();
        configuration.getLocalConfiguration().setIPAddress("127.0.0.1");
        configuration.getLocalConfiguration().setPort(portal.getAddress().getPort());
        // The listener is set before any test runs the processor, so every completion call is
        // counted.
        processor = processorOfTheScreens();
        processor.setListener(new PortalRestOrderProcessor.OnPortalRestOrderProcessorListener() {
            @Override
            public void onPortalRestOrdersProcessed() {
                processed.incrementAndGet();
            }
        });
    }

    @After
    public void tearDown() {
        portal.stop(0);
    }

    @Test
    public void anOrderOfAnotherTerminalIsStoredHereAndMarkedProcessed() throws Exception {
        orderXml = orderTakenOn(2);

        // The empty lists and the empty string fill the other arguments; only the order list
        // carries work here.
        processor.processOrderList(orders(), new ArrayList<>(), "", new ArrayList<>());

        assertEquals(1, processed.get());
        // The sale is stored under this terminal's id even though the order was taken on terminal
        // 2.
        assertEquals(1, count("SELECT COUNT(*) FROM Sale WHERE SaleId = '" + ORDER + "' AND PosId = " + Terminal.POS));
        // The header update sent back must name this terminal as posId and the taking terminal as
        // originPosId.
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("/cloud/portalRest/updateDocumentHeader ")
                && r.contains("<posId>" + Terminal.POS + "</posId>") && r.contains("<originPosId>2</originPosId>")));
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("/cloud/portalRest/markProcessedOrder ") && r.contains(ORDER.toString())));
    }

    @Test
    public void anOrderOfThisTerminalIsNotStoredAgain() throws Exception {
        orderXml = orderTakenOn(Terminal.POS);

        processor.processOrderList(orders(), new ArrayList<>(), "", new ArrayList<>());

        assertEquals(1, processed.get());
        // The Sale table stays empty, yet the order is still marked processed below and the
        // listener fires once.
        assertEquals(0, count("SELECT COUNT(*) FROM Sale"));
        assertTrue(requests.stream().noneMatch(r -> r.startsWith("/cloud/portalRest/updateDocumentHeader ")));
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("/cloud/portalRest/markProcessedOrder ")));
    }

    @Test
    public void anOrderThePortalCannotGiveIsAuditedAndSkipped() throws Exception {
        // With the portal stopped, the pickupOrder call cannot connect, so the order is never
        // read.
        portal.stop(0);

        processor.processOrderList(orders(), new ArrayList<>(), "", new ArrayList<>());

        assertEquals(1, processed.get());
        assertEquals(0, count("SELECT COUNT(*) FROM Sale"));
        // One audit row for the one order that failed, while the listener still counts one
        // completion.
        assertEquals(1, count("SELECT COUNT(*) FROM GlobalAudit WHERE Action = 'EXTERNAL ORDERS - ERROR PROCESSING SALE'"));
    }

    /** The order as the portal gives it: a sale of the shop taken on the given terminal. */
    private static String orderTakenOn(int posId) throws Exception {
        // Only header fields are set, with no lines; for example, the net amount is 1.50 and the
        // number is 7 of serie W.
        Document order = new Document();
        order.getHeader().setDocumentId(ORDER);
        order.getHeader().shopId = Terminal.SHOP;
        order.getHeader().posId = posId;
        order.getHeader().currencyId = Terminal.CURRENCY;
        order.getHeader().documentTypeId = 1;
        order.getHeader().setSerie("W");
        order.getHeader().number = 7;
        order.getHeader().setDate(new Date());
        order.getHeader().setTime(new Date());
        order.getHeader().setNetAmount(new BigDecimal("1.50"));
        StringWriter xml = new StringWriter();
        // The Simple XML Persister writes the document with its annotations, giving the reply the
        // XML form that framework produces for Document.
        new Persister().write(order, xml);
        return xml.toString();
    }

    private static List<OrderToProcess> orders() {
        OrderToProcess order = new OrderToProcess();
        order.documentId = ORDER.toString();
        List<OrderToProcess> orders = new ArrayList<>();
        orders.add(order);
        return orders;
    }

    /** The processor as the program's injection builds it, with the parts the sale and room screens get. */
    private static PortalRestOrderProcessor processorOfTheScreens() throws Exception {
        // Creating the service builds its injection component; the portalRestOrderProcessor method
        // declared on the component's class is not accessible from here, so it is made accessible
        // and invoked.
        Object component = Robolectric.buildService(SyncHubService.class, new Intent()).create().get().generatedComponent();
        Method method = component.getClass().getDeclaredMethod("portalRestOrderProcessor");
        method.setAccessible(true);
        return (PortalRestOrderProcessor) method.invoke(component);
    }

    private static int count(String sql) {
        try (Cursor c = Terminal.database().query(sql)) {
            // Returns -1 for an empty cursor, apart from a real count of 0.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }
}
