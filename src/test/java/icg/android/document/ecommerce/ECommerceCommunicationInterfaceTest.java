package icg.android.document.ecommerce;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.document.DocumentActivity;
import icg.testing.SaleStart;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop's web page, through the bridge the sale screen gives its script, adds the sizes the customer
 * picks: at the price list's price, or at the quantity and price the page sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ECommerceCommunicationInterfaceTest {

    @Test
    public void pageAddsPickedSizesToTheSale() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class);
        intent.putExtra("module", 1);
        DocumentActivity screen = Terminal.start(DocumentActivity.class, intent).get();
        ECommerceCommunicationInterface page = screen.geteCommerceCommunicationInterface();

        page.selectProductSize(Terminal.PRODUCT, String.valueOf(Terminal.PRODUCT_SIZE));
        SaleStart.waitFor(() -> screen.controller.getCurrentDocument().getLines().size() == 1);
        Document sale = screen.controller.getCurrentDocument();
        assertEquals(1, sale.getLines().size());
        assertEquals(0, new BigDecimal("1.50").compareTo(sale.getHeader().getNetAmount()));

        page.selectProductSize(Terminal.PRODUCT, String.valueOf(Terminal.PRODUCT_SIZE), "2", "2.5", "Gift box");
        SaleStart.waitFor(() -> screen.controller.getCurrentDocument().getLines().size() == 2);
        assertEquals(2, sale.getLines().size());
        assertEquals(2.0, sale.getLines().get(1).getUnits(), 0);
        assertEquals("Gift box", sale.getLines().get(1).getDescription());
        assertEquals(0, new BigDecimal("6.50").compareTo(sale.getHeader().getNetAmount()));
    }

    /** A terminal whose stored page address is empty (null) shows the shop's built-in page of the sale's price list. */
    @Test
    public void emptyAddressShowsTheBuiltInPage() throws Exception {
        IConfiguration configuration = SaleStart.loggedIn(LicenseType.RETAIL);
        // The e-commerce sale screen (module 19); the sync left its address parameter without a value.
        Terminal.database().execSQL("UPDATE Pos SET Modules = substr(Modules, 1, 19) || '1' || substr(Modules, 21)");
        Terminal.insert("PosConfiguration", "PosId", Terminal.POS, "ConfigurationId", 50, "StringValue", null);
        configuration.load();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class);
        intent.putExtra("module", 1);
        DocumentActivity screen = Terminal.start(DocumentActivity.class, intent).get();

        String shown = shadowOf(Shown.view(screen, WebView.class)).getLastLoadedUrl();
        assertTrue(shown, shown.contains("/eCommerce/#/hio/1/en/1/"));
    }

    /** The page's file input asks for a photo; with the camera refused the page gets no files, so its input opens again. */
    @Test
    public void refusedCameraAnswersThePageWithNoFiles() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class);
        intent.putExtra("module", 1);
        DocumentActivity screen = Terminal.start(DocumentActivity.class, intent).get();
        screen.geteCommerceCommunicationInterface();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        WebView page = screen.geteCommerceProductSelector();
        List<Uri[]> answers = new ArrayList<>();

        assertTrue(shadowOf(page).getWebChromeClient().onShowFileChooser(page, answers::add, null));
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        screen.onRequestPermissionsResult(DocumentActivity.CAMERA_ECOMMERCE_PERMISSION, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }
}
