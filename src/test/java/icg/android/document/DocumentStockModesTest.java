package icg.android.document;

import android.content.Intent;

import icg.cloud.messages.MsgCloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The stock modes of the document screen, opened from the room as it opens them (extra "module").
 * F28 (mode 3, stock count) and F29 (mode 7, transfer): a product that does not keep stock is refused; one
 * that keeps it has its stock asked of the cloud (offline: the screen says so) and adds no line.
 * F30 (mode 4, labels): a product added to the label list gets one label.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DocumentStockModesTest {

    @Test
    public void stockCountNeedsAProductWithStock() throws Exception {
        refusesProductsWithoutStock(3, "CannotInventoryProductsWithoutStock");
    }

    @Test
    public void transferNeedsAProductWithStock() throws Exception {
        DocumentActivity activity = refusesProductsWithoutStock(7, "CannotTransferProductsWithoutStock");
        assertEquals(19, activity.controller.getCurrentDocument().getHeader().documentTypeId);
    }

    @Test
    public void labelListTakesOneLabelAProduct() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        DocumentActivity activity = open(4);
        activity.controller.setNewLineProduct(Terminal.PRODUCT, Terminal.PRODUCT_SIZE, 3);
        Terminal.idle();
        Document labels = activity.controller.getCurrentDocument();
        assertEquals(1, labels.getLines().size());
        assertEquals(Terminal.PRODUCT_SIZE, labels.getLines().get(0).productSizeId);
        assertEquals(1.0, labels.getLines().get(0).getUnits(), 0);
    }

    private static DocumentActivity refusesProductsWithoutStock(int module, String refusal) throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        DocumentActivity activity = open(module);
        activity.controller.setNewLineProduct(Terminal.PRODUCT, Terminal.PRODUCT_SIZE, 3);
        Terminal.idle();
        String refused = "Warning: " + MsgCloud.getMessage(refusal);
        assertEquals(refused, Screens.shownMessage(activity));
        assertTrue(activity.controller.getCurrentDocument().getLines().isEmpty());

        Terminal.database().execSQL("UPDATE Product SET UseStock = 1");
        activity.controller.setNewLineProduct(Terminal.PRODUCT, Terminal.PRODUCT_SIZE, 3);
        for (int i = 0; i < 20 && refused.equals(Screens.shownMessage(activity)); i++) Terminal.idle();
        assertNotNull(Screens.shownMessage(activity));
        assertNotEquals(refused, Screens.shownMessage(activity));
        assertTrue(activity.controller.getCurrentDocument().getLines().isEmpty());
        return activity;
    }

    private static DocumentActivity open(int module) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class);
        intent.putExtra("module", module);
        intent.putExtra("isConfigurationChanged", false);
        return Terminal.start(DocumentActivity.class, intent).get();
    }
}
