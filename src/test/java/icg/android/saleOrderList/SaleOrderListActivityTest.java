package icg.android.saleOrderList;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import icg.android.database.models.configuration.IConfiguration;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * C5: the customers' sale orders are listed from the cloud (a stand-in on this machine); an order picked is loaded
 * and shown, and a document that is not an order is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleOrderListActivityTest {

    @Test
    public void listsAndShowsAnOrder() throws Exception {
        UUID orderId = UUID.randomUUID(), ticketId = UUID.randomUUID();
        DocumentHeaderList page = new DocumentHeaderList();
        page.list.add(header(orderId, 11, 25.0));
        page.totalNumRecords = 1;
        byte[] headers = page.serialize().getBytes(StandardCharsets.UTF_8);
        HttpServer cloud = Cloud.start((path, form) -> {
            if (path.endsWith("/loadSaleHeaders"))
                return headers;
            if (path.endsWith("/loadSale3")) {
                Document document = new Document();
                document.setHeader(form.contains(orderId.toString()) ? header(orderId, 11, 25.0) : header(ticketId, 1, 4.0));
                return document.serialize().getBytes(StandardCharsets.UTF_8);
            }
            return new byte[0];
        });
        try {
            IConfiguration configuration = Terminal.configured(LicenseType.RETAIL);
            Terminal.cloudAt(cloud.getAddress());

            SaleOrderListActivity activity = Terminal.start(SaleOrderListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SaleOrderListActivity.class)).get();
            Terminal.idle();
            activity.onItemSelected(null, page.list.get(0), 0);
            Document shown = null;
            for (int i = 0; i < 40 && shown == null; i++) {
                Terminal.idle();
                shown = (Document) field(activity, "lastSelDocument");
            }
            assertNotNull("the order was not shown", shown);
            assertEquals(orderId, shown.getHeader().getDocumentId());
            assertEquals(25.0, shown.getHeader().getNetAmount().doubleValue(), 0.001);

            activity.onItemSelected(null, header(ticketId, 1, 4.0), 1);
            for (int i = 0; i < 10; i++)
                Terminal.idle();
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
        UUID first = UUID.randomUUID(), second = UUID.randomUUID();
        DocumentHeaderList page = new DocumentHeaderList();
        page.list.add(header(first, 11, 25.0));
        page.list.add(header(second, 11, 8.0));
        page.totalNumRecords = 2;
        byte[] headers = page.serialize().getBytes(StandardCharsets.UTF_8);
        HttpServer cloud = Cloud.start((path, form) -> {
            if (path.endsWith("/loadSaleHeaders"))
                return headers;
            Document document = new Document();
            document.setHeader(form.contains(first.toString()) ? header(first, 11, 25.0) : header(second, 11, 8.0));
            return path.endsWith("/loadSale3") ? document.serialize().getBytes(StandardCharsets.UTF_8) : new byte[0];
        });
        try {
            Terminal.configured(LicenseType.RETAIL);
            Terminal.cloudAt(cloud.getAddress());
            SaleOrderListActivity activity = Terminal.start(SaleOrderListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SaleOrderListActivity.class)).get();
            Terminal.idle();
            SaleHeaderPageViewer orders = activity.findViewById(R.id.pageViewer);
            int row = orders.getHeight() / orders.getRowCount();

            Screens.touch(orders, orders.getWidth() / 2f, row + row / 2f);
            assertEquals(second, shown(activity));
            Screens.touch(orders, orders.getWidth() / 2f, 10);
            assertEquals(first, shown(activity));
        } finally {
            cloud.stop(0);
        }
    }

    /** The order the screen shows once it has loaded. */
    private static UUID shown(SaleOrderListActivity activity) throws Exception {
        Document shown = null;
        for (int i = 0; i < 40 && shown == null; i++) {
            Terminal.idle();
            shown = (Document) field(activity, "lastSelDocument");
        }
        assertNotNull("no order was shown", shown);
        return shown.getHeader().getDocumentId();
    }

    private static DocumentHeader header(UUID id, int documentTypeId, double net) {
        DocumentHeader header = new DocumentHeader();
        header.setDocumentId(id);
        header.setSerie(documentTypeId == 11 ? "P" : "T");
        header.number = 3;
        header.documentTypeId = documentTypeId;
        header.shopId = Terminal.SHOP;
        header.posId = Terminal.POS;
        header.currencyId = Terminal.CURRENCY;
        header.setNetAmount(BigDecimal.valueOf(net));
        return header;
    }

    private static boolean hasField(Class<?> type, String name) {
        for (Field field : type.getDeclaredFields())
            if (field.getName().equals(name))
                return true;
        return false;
    }

    private static Object field(Object owner, String name) throws Exception {
        Class<?> type = owner.getClass();
        while (!hasField(type, name))
            type = type.getSuperclass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
