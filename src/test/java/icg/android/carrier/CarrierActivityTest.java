/*
 * Drives the carrier screen and the container change screen under Robolectric in a landscape
 * 1280x800 dp layout. The carrier tests open the screen for a new sale through open. They fill
 * fields with pick, which waits for the cloud's list, and with type, which answers the keyboard
 * screen, then read the stored carriers back with carriersOf. The container test starts the sale
 * screen, opens the container change from its toolbar command and touches a product. It counts the
 * gauge requests with gaugeLoads before and after the result returns. Local HttpServers from Cloud
 * answer the cloud and record each request.
 */
package icg.android.carrier;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.containerChange.ContainerChangeActivity;
import icg.android.controls.MainMenu;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.document.DaoDocType;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.purchase.DaoPurchase;
import icg.android.document.DocumentActivity;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.R;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Sales;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.carrier.Carrier;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The carrier of the current sale is picked from the cloud's carriers, addresses and portages, or typed
 * without the cloud, and kept with the sale where the sale screen reads it. The container change registers the
 * change of a product's container.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CarrierActivityTest {

    @Test
    public void theCarrierPickedFromTheCloudIsKeptWithTheSale() throws Exception {
        byte[] carriers = "<carrierList><carrier><transportId>4</transportId><name>Fast Parcel</name></carrier></carrierList>".getBytes(StandardCharsets.UTF_8);
        byte[] addresses = "<carrierList><carrier><addressId>9</addressId><alias>North depot</alias></carrier></carrierList>".getBytes(StandardCharsets.UTF_8);
        byte[] portages = "<portageList><portage><portageId>2</portageId><name>Standard</name><amount>5</amount></portage></portageList>".getBytes(StandardCharsets.UTF_8);
        List<String> asked = new CopyOnWriteArrayList<>();
        // Every request is recorded as path?body in arrival order, so asked.get(0) and
        // asked.get(1) are the first and second calls.
        HttpServer cloud = Cloud.start((path, body) -> {
            asked.add(path + "?" + body);
            return path.endsWith("/loadCarriers") ? carriers
                    : path.endsWith("/loadCarrierAddresses") ? addresses : path.endsWith("/getPortageList") ? portages : new byte[0];
        });
        try {
            Terminal.configured(LicenseType.RETAIL);
            Terminal.cloudAt(cloud.getAddress());
            Sales.session();
            // The sale's document id links the screen opened by open to the carriers read back by
            // carriersOf.
            Document sale = Sales.newSale(1);
            CarrierActivity activity = open(sale);

            pick(activity, "Carrier", "Fast Parcel");
            // the first page of carriers, then the addresses of the carrier picked
            assertTrue(asked.get(0), asked.get(0).endsWith("/loadCarriers?terminalId=6f1c2a52-1d2b-4c39-9d6e-0a51c1d0e001&offset=0&pageSize=100"));
            pick(activity, "Address", "North depot");
            // The second call asks for the addresses of carrierId 4, the transportId of Fast
            // Parcel, from offset 0 in pages of 100.
            assertTrue(asked.get(1), asked.get(1).contains("carrierId=4&offset=0&pageSize=100"));
            pick(activity, "Portage", "Standard");
            type(activity, "Number of packages", "2");
            // Accept stores the carrier with the sale and finishes the screen with RESULT_OK.
            Screens.touchMenu((MainMenu) activity.findViewById(R.id.mainMenu), MainMenu.ACCEPT);

            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            Carrier kept = carriersOf(sale).get(0);
            assertEquals("Fast Parcel", kept.getName());
            // The ids come from the cloud's payloads: transportId 4 from the carrier and addressId
            // 9 from the address.
            assertEquals(4, kept.getTransportId());
            assertEquals(9, kept.getAddressId());
            assertEquals("North depot", kept.getAlias());
            assertEquals("Standard", kept.getShippingName());
            // The value 2 is the number of packages typed through the keyboard screen.
            assertEquals(2, kept.getNumberOfPackages());
        } finally {
            cloud.stop(0);
        }
    }

    @Test
    public void withoutTheCloudTheCarrierIsTypedAndCancelKeepsNothing() throws Exception {
        // There is no cloudAt call here, so the carrier cannot come from a cloud list and is typed
        // instead.
        Terminal.configured(LicenseType.RETAIL);
        Sales.session();
        Document sale = Sales.newSale(1);

        CarrierActivity activity = open(sale);
        Screens.touchMenu((MainMenu) activity.findViewById(R.id.mainMenu), MainMenu.CANCEL);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Cancel leaves the sale with no carrier.
        assertTrue(carriersOf(sale).isEmpty());

        // The same sale opens the screen again, as a fresh activity.
        activity = open(sale);
        type(activity, "Carrier", "Town courier");
        Screens.touchMenu((MainMenu) activity.findViewById(R.id.mainMenu), MainMenu.ACCEPT);
        assertEquals("Town courier", carriersOf(sale).get(0).getName());
    }

    /**
     * The sale screen's container change lists the family's products in a container; the one touched has its
     * container changed in the cloud, for its size and the shop, and the sale screen asks its gauges again.
     */
    @Test
    public void aContainerChangeTouchedIsRegisteredAndTheGaugesReload() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer cloud = Cloud.start(requests, (path, body) -> new byte[0]);
        try {
            SaleStart.loggedIn(LicenseType.RETAIL);
            Terminal.cloudAt(cloud.getAddress());
            // Marks the terminal's product as being in a container, so the container change screen
            // can list it as Coffee.
            Terminal.database().execSQL("UPDATE Product SET IsInContainer = 1 WHERE ProductId = ?", new Object[]{Terminal.PRODUCT});
            DocumentActivity sale = Terminal.start(DocumentActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class).putExtra("module", 1)).get();
            // Starting the sale screen asks for the gauges once; that count is the baseline for
            // the reload.
            SaleStart.waitFor(() -> gaugeLoads(requests) == 1);

            // the sale screen's container change command (no toolbar button shows it)
            sale.onTotalToolbarCommand(TotalToolbar.BUTTON_CONTAINER);
            // The container change screen is started for a result, so the test takes its intent
            // and launches it by hand.
            ShadowActivity.IntentForResult opened = shadowOf(sale).getNextStartedActivityForResult();
            ContainerChangeActivity activity = Terminal.start(ContainerChangeActivity.class, opened.intent).get();
            Screens.touch(Screens.findText(activity.getWindow().getDecorView(), "Coffee"));
            SaleStart.waitFor(activity::isFinishing);

            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            // A recorded request is the path, a space and the form body; splitting at the first
            // space keeps the body for Cloud.form.
            Map<String, String> change = Cloud.form(Cloud.lastRequest(requests, "/cloud/containerChange/registerContainerChange").split(" ", 2)[1]);
            assertEquals(String.valueOf(Terminal.PRODUCT_SIZE), change.get("productSizeId"));
            assertEquals(String.valueOf(Terminal.SHOP), change.get("shopId"));
            // Returning RESULT_OK to the sale screen makes it ask for the gauges a second time.
            shadowOf(sale).receiveResult(opened.intent, Activity.RESULT_OK, null);
            // Runs the main looper's posts due in the next 2 seconds, so a delayed reload can
            // start.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            SaleStart.waitFor(() -> gaugeLoads(requests) == 2);
            assertEquals(2, gaugeLoads(requests));
        } finally {
            cloud.stop(0);
        }
    }

    /**
     * The trailing space in the prefix matches this exact path only, because recorded requests put
     * a space between path and body.
     */
    private static long gaugeLoads(List<String> requests) {
        return requests.stream().filter(request -> request.startsWith("/cloud/containerChange/loadContainerChangePercentages ")).count();
    }

    /** As the sale screen's carrier option starts it. */
    private static CarrierActivity open(Document sale) {
        // The sale screen passes the sale's document id as the SaleGuid extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarrierActivity.class);
        intent.putExtra("SaleGuid", sale.getHeader().getDocumentId().toString());
        return Terminal.start(CarrierActivity.class, intent).get();
    }

    /** Touches the row of the field and, once the cloud's list shows, the option. */
    private static void pick(Activity activity, String field, String option) {
        // Touches the field's row, idles up to 40 times until the option from the cloud shows,
        // then touches that option.
        assertTrue(Screens.touchText(activity, field));
        for (int i = 0; i < 40 && !Screens.showsText(activity, option); i++)
            Terminal.idle();
        assertTrue(Screens.touchText(activity, option));
    }

    /** Touches the row of the field and answers the keyboard screen it opens with the value. */
    private static void type(Activity activity, String field, String value) {
        assertTrue(Screens.touchText(activity, field));
        ShadowActivity.IntentForResult keyboard = null;
        // The keyboard screen may start after a delay, so the loop idles up to 40 times waiting
        // for the started-for-result intent.
        for (int i = 0; i < 40 && keyboard == null; i++) {
            Terminal.idle();
            keyboard = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertEquals(keyboardInputActivity.class.getName(), keyboard.intent.getComponent().getClassName());
        // Answers that intent with the value under the value extra, the way the keyboard screen
        // returns it.
        shadowOf(activity).receiveResult(keyboard.intent, Activity.RESULT_OK, new Intent().putExtra("value", value));
    }

    /** The carriers of the sale, as the sale screen reads them when it totalizes. */
    private static List<Carrier> carriersOf(Document sale) throws Exception {
        // Reads the carriers stored under the sale's document id, using a DaoPurchase built on
        // fresh document type, doc type and currency DAOs.
        return new DaoPurchase(new DaoDocumentType(), new DaoDocType(), new DaoCurrency())
                .loadCarriers(sale.getHeader().getDocumentId().toString());
    }
}
