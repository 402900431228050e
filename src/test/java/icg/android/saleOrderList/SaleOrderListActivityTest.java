/*
 * Runs the sale order list screen against a local HTTP server started with Cloud.start, which
 * answers loadSaleHeaders with a serialized DocumentHeaderList page and loadSale3 with a
 * serialized Document. Each test builds headers with header, starts the server through cloud or
 * its own handler, and opens the activity with start. It then selects or touches a row and polls
 * shown until the activity's private lastSelDocument field is filled. The field helper reads
 * private state by walking up the class chain, so fields declared in superclasses can be asserted
 * too. Each test starts its own server and stops it in finally.
 */
package icg.android.saleOrderList;

import android.content.Intent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import icg.android.saleList.SaleHeaderPageViewer;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.testing.Cloud;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.DocumentLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The customers' sale orders are listed from the cloud (a stand-in on this machine); an order picked is loaded
 * and shown, and a document that is not an order is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleOrderListActivityTest {

    @Test
    public void listsAndShowsAnOrder() throws Exception {
        // Only the order is listed, since cloud is given 1. The ticket's header still stays in the
        // server's headers, so a request naming its id is answered.
        DocumentHeader order = header(UUID.randomUUID(), 11, 25.0), ticket = header(UUID.randomUUID(), 1, 4.0);
        HttpServer cloud = cloud(1, order, ticket);
        try {
            SaleOrderListActivity activity = start(cloud);
            // The header is passed in directly at position 0, without going through the list view.
            activity.onItemSelected(null, order, 0);
            Document shown = shown(activity);
            assertEquals(order.getDocumentId(), shown.getHeader().getDocumentId());
            assertEquals(25.0, shown.getHeader().getNetAmount().doubleValue(), 0.001);

            // A refused ticket leaves no document shown, so shown cannot be used to wait here. Ten
            // fixed idle passes give the load and the message time to settle instead.
            activity.onItemSelected(null, ticket, 1);
            for (int i = 0; i < 10; i++)
                Terminal.idle();
            // The assertion requires the earlier order to be dropped, not kept, once the ticket is
            // refused.
            assertNull(field(activity, "lastSelDocument"));
            Object messageBox = field(activity, "messageBox");
            assertEquals(MsgCloud.getMessage("DocumentIsNotOrder"), field(messageBox, "message"));
        } finally {
            cloud.stop(0);
        }
    }

    /** Landscape: the list's first row starts right under the Series and Number filters, and a touch at its top shows it. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void theFirstOrderIsTouchedBelowTheNumberFilters() throws Exception {
        DocumentHeader first = header(UUID.randomUUID(), 11, 25.0), second = header(UUID.randomUUID(), 11, 8.0);
        HttpServer cloud = cloud(2, first, second);
        try {
            SaleOrderListActivity activity = start(cloud);
            SaleHeaderPageViewer orders = activity.findViewById(R.id.pageViewer);
            // Row height is the viewer's height split evenly over its rows. For example, with 800
            // px and 10 rows, row is 80 and the first touch lands at y 120, the middle of the
            // second row.
            int row = orders.getHeight() / orders.getRowCount();

            Screens.touch(orders, orders.getWidth() / 2f, row + row / 2f);
            assertEquals(second.getDocumentId(), shown(activity).getHeader().getDocumentId());
            // y 10 lies just inside the top of the first row, the strip that must not be covered
            // by the filters.
            Screens.touch(orders, orders.getWidth() / 2f, 10);
            assertEquals(first.getDocumentId(), shown(activity).getHeader().getDocumentId());
        } finally {
            cloud.stop(0);
        }
    }

    /** The options of the order shown close when another order's code is read: they belonged to the first. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void readingAnOrderCodeClosesTheOptionsOfTheOrderShown() throws Exception {
        DocumentHeader first = header(UUID.randomUUID(), 11, 25.0), second = header(UUID.randomUUID(), 11, 8.0);
        DocumentHeaderList page = new DocumentHeaderList();
        page.list.addAll(Arrays.asList(first, second));
        page.totalNumRecords = 2;
        // The page is serialized once, outside the handler, so every header request gets the same
        // bytes.
        byte[] list = page.serialize().getBytes(StandardCharsets.UTF_8);
        // each order holds a cake not yet delivered
        HttpServer cloud = Cloud.start((path, form) -> {
            if (path.endsWith("/loadSaleHeaders"))
                return list;
            if (!path.endsWith("/loadSale3"))
                return new byte[0];
            Document document = new Document();
            // The form body is searched for the first order's id as text. Any other sale request
            // falls back to the second order.
            document.setHeader(form.contains(first.getDocumentId().toString()) ? first : second);
            DocumentLine line = new DocumentLine();
            line.lineId = UUID.randomUUID();
            line.productId = Terminal.PRODUCT;
            line.productSizeId = Terminal.PRODUCT_SIZE;
            line.setDescription("Cake");
            line.setUnits(1);
            document.getLines().add(line);
            return document.serialize().getBytes(StandardCharsets.UTF_8);
        });
        try {
            SaleOrderListActivity activity = start(cloud);
            activity.onItemSelected(null, first, 0);
            shown(activity);
            View options = activity.findViewById(R.id.documentOptionsPopup);
            // Touching the document viewer opens the options of the order shown. The visibility
            // check proves they opened before the code is read.
            Screens.touch(activity.findViewById(R.id.documentViewer));
            assertEquals(View.VISIBLE, options.getVisibility());

            // The reading is made of an empty byte array and the second order's id as text.
            activity.OnKeyboardReaded(new byte[0], second.getDocumentId().toString());
            assertEquals(second.getDocumentId(), shown(activity).getHeader().getDocumentId());
            assertNotEquals(View.VISIBLE, options.getVisibility());
        } finally {
            cloud.stop(0);
        }
    }

    /**
     * The cloud stand-in: its list of sale headers holds the first ones given, as many as listed, and a sale asked
     * for is the one whose header's id the request names.
     */
    private static HttpServer cloud(int listed, DocumentHeader... headers) throws Exception {
        DocumentHeaderList page = new DocumentHeaderList();
        // subList(0, listed) throws IndexOutOfBoundsException if listed exceeds the number of
        // headers given. Headers past listed are not in the list but can still be loaded by id.
        page.list.addAll(Arrays.asList(headers).subList(0, listed));
        page.totalNumRecords = listed;
        byte[] list = page.serialize().getBytes(StandardCharsets.UTF_8);
        return Cloud.start((path, form) -> {
            if (path.endsWith("/loadSaleHeaders"))
                return list;
            if (!path.endsWith("/loadSale3"))
                return new byte[0];
            Document document = new Document();
            // Each header is tested against the form. If several ids matched, the last would win;
            // if none does, this loop sets no header.
            for (DocumentHeader header : headers)
                if (form.contains(header.getDocumentId().toString()))
                    document.setHeader(header);
            return document.serialize().getBytes(StandardCharsets.UTF_8);
        });
    }

    /** The sale order list of a configured terminal, as its caller opens it, with the first page of headers loaded. */
    private static SaleOrderListActivity start(HttpServer cloud) throws Exception {
        // The configuration and the server's address are set before Terminal.start, so the
        // activity opens against this server.
        Terminal.configured(LicenseType.RETAIL);
        Terminal.cloudAt(cloud.getAddress());
        SaleOrderListActivity activity = Terminal.start(SaleOrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SaleOrderListActivity.class)).get();
        // One idle pass lets the first page of headers arrive before the test acts.
        Terminal.idle();
        return activity;
    }

    /** The order the screen shows once it has loaded. */
    private static Document shown(SaleOrderListActivity activity) throws Exception {
        Document shown = null;
        // Polls at most 40 idle passes and stops as soon as lastSelDocument is set. If it never
        // is, assertNotNull fails with a message instead of a null dereference later.
        for (int i = 0; i < 40 && shown == null; i++) {
            Terminal.idle();
            shown = (Document) field(activity, "lastSelDocument");
        }
        assertNotNull("no order was shown", shown);
        return shown;
    }

    private static DocumentHeader header(UUID id, int documentTypeId, double net) {
        DocumentHeader header = new DocumentHeader();
        header.setDocumentId(id);
        // Type 11 gets serie P and every other type gets T. Number 3 is the same for all headers,
        // so only the id tells them apart.
        header.setSerie(documentTypeId == 11 ? "P" : "T");
        header.number = 3;
        header.documentTypeId = documentTypeId;
        header.shopId = Terminal.SHOP;
        header.posId = Terminal.POS;
        header.currencyId = Terminal.CURRENCY;
        header.setNetAmount(BigDecimal.valueOf(net));
        return header;
    }

    /**
     * Only fields declared on this exact class are checked, not inherited ones, so field can climb
     * the hierarchy one class at a time.
     */
    private static boolean hasField(Class<?> type, String name) {
        for (Field field : type.getDeclaredFields())
            if (field.getName().equals(name))
                return true;
        return false;
    }

    private static Object field(Object owner, String name) throws Exception {
        Class<?> type = owner.getClass();
        // If no class in the chain declares the name, type becomes null and the next hasField call
        // throws NullPointerException.
        while (!hasField(type, name))
            type = type.getSuperclass();
        Field field = type.getDeclaredField(name);
        // setAccessible lets private fields be read.
        field.setAccessible(true);
        return field.get(owner);
    }
}
