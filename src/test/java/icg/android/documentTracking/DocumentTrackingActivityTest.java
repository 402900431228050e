/*
 * Builds a header tree, a ticket with one return header as its child, plus a full ticket document,
 * and serializes both to UTF-8 bytes. A local HTTP server answers by path: the tree for a path
 * ending in /trackSale, the ticket for any path containing /loadSale, and an empty body otherwise.
 * DocumentTrackingActivity is started on the ticket's id, and its private rootHeader and
 * lastSelectedDocument fields are read by reflection while the looper is idled, up to 40 passes.
 * The test checks that the tree holds the one return and that the loaded ticket keeps its id and
 * 3.0 net amount.
 */
package icg.android.documentTracking;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import icg.android.database.models.configuration.IConfiguration;
import icg.testing.Cloud;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The tracking tree of a sale picked in the sale list comes from the cloud (a stand-in on this machine): the
 * ticket with its return below it, and the picked sale is loaded and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentTrackingActivityTest {

    @Test
    public void showsTheTreeAndThePickedSale() throws Exception {
        UUID ticketId = UUID.randomUUID(), returnId = UUID.randomUUID();
        // The tree root and the ticket document get separate header objects built from the same
        // values.
        DocumentHeader root = header(ticketId, "T", 7, 3.0);
        root.getChildren().add(header(returnId, "R", 2, -3.0));
        Document ticket = new Document();
        ticket.setHeader(header(ticketId, "T", 7, 3.0));
        byte[] tree = root.serialize().getBytes(StandardCharsets.UTF_8);
        byte[] sale = ticket.serialize().getBytes(StandardCharsets.UTF_8);
        HttpServer cloud = Cloud.start((path, body) ->
                path.endsWith("/trackSale") ? tree : path.contains("/loadSale") ? sale : new byte[0]);
        try {
            IConfiguration configuration = Terminal.configured(LicenseType.REST);
            Terminal.cloudAt(cloud.getAddress());

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentTrackingActivity.class);
            intent.putExtra("documentId", ticketId.toString());
            DocumentTrackingActivity activity = Terminal.start(DocumentTrackingActivity.class, intent).get();
            Document shown = null;
            // Waits for the picked sale to be loaded; rootHeader is only read once that loop ends.
            for (int i = 0; i < 40 && shown == null; i++) {
                Terminal.idle();
                shown = (Document) field(activity, "lastSelectedDocument");
            }
            DocumentHeader tracked = (DocumentHeader) field(activity, "rootHeader");
            assertNotNull("no tree came from the cloud", tracked);
            assertEquals(1, tracked.getChildren().size());
            assertEquals(returnId, tracked.getChildren().get(0).getDocumentId());
            assertNotNull("the picked sale was not loaded", shown);
            assertEquals(ticketId, shown.getHeader().getDocumentId());
            assertEquals(3.0, shown.getHeader().getNetAmount().doubleValue(), 0.001);
        } finally {
            cloud.stop(0);
        }
    }

    /**
     * The document type follows the sign of the amount: header(returnId, "R", 2, -3.0) gets type
     * 3, and header(ticketId, "T", 7, 3.0) gets type 1.
     */
    private static DocumentHeader header(UUID id, String serie, int number, double net) {
        DocumentHeader header = new DocumentHeader();
        header.setDocumentId(id);
        header.setSerie(serie);
        header.number = number;
        header.documentTypeId = net < 0 ? 3 : 1;
        header.shopId = Terminal.SHOP;
        header.posId = Terminal.POS;
        header.currencyId = Terminal.CURRENCY;
        header.setNetAmount(BigDecimal.valueOf(net));
        return header;
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a field declared in a superclass
     * would throw NoSuchFieldException; setAccessible lets a private field be read.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
