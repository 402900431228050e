/*
 * Runs DeliveryMenActivity against a local HTTP server started by Cloud.start, which records each
 * request and answers by the end of its path. startRoute points the terminal at that server and
 * opens the driver screen. It waits for the private vehicle popup, picks van 3, then waits until
 * the VehicleSeller table holds an open row for the seller. The first test checks the
 * createVehicleSeller request and the stored row. The second opens an order of the route, feeds a
 * scanned document id back as the QR result, and checks the viewer's button bar stays in deliver
 * mode. Each test stops the server in finally.
 */
package icg.android.deliveryDriver;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.controls.ScreenHelper;
import icg.android.documentList.documentViewer.DocumentViewerButtonBar;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Sales;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentList;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.vehicle.Vehicle;
import icg.tpv.entities.vehicle.VehicleList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A delivery man of a HioDelivery terminal opens the driver screen, picks his vehicle from the shop's vehicles
 * the cloud (a stand-in on this machine) lists, and starts the route: the session is opened in the cloud and kept
 * on the terminal.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryMenActivityTest {

    /** The vehicle of the seller's open session kept on the terminal; null while there is none. */
    private static Integer vehicleOfSession() {
        // An open session is a row for this seller whose EndDate is null; if there are several,
        // the first is taken.
        try (Cursor cursor = Terminal.database().query("SELECT VehicleId FROM VehicleSeller WHERE SellerId = ? AND EndDate IS NULL",
                new Object[]{Terminal.SELLER})) {
            // Returns Integer so that an empty result can be null, which the waits below poll for.
            return cursor.moveToFirst() ? cursor.getInt(0) : null;
        }
    }

    /** The shop's one vehicle, van 3, as the cloud lists it. */
    private static byte[] vehicleList() throws Exception {
        Vehicle van = new Vehicle();
        van.vehicleId = 3;
        van.vehicleTypeId = 5;
        VehicleList vehicles = new VehicleList();
        vehicles.list.add(van);
        // The record count matches the single van in the list; the list is serialized and sent as
        // UTF-8 bytes.
        vehicles.totalNumRecords = 1;
        return vehicles.serialize().getBytes(StandardCharsets.UTF_8);
    }

    /** The driver screen opened on a terminal pointed at the cloud, the driver's route started with van 3. */
    private static DeliveryMenActivity startRoute(HttpServer cloud) throws Exception {
        Terminal.cloudAt(cloud.getAddress());
        // The static screen size is set before the activity starts, so it is built for a 720 by
        // 1280 portrait screen.
        ScreenHelper.screenWidth = 720;
        ScreenHelper.screenHeight = 1280;
        ScreenHelper.isHorizontal = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliveryMenActivity.class);
        intent.putExtra("hasDeposit", false);
        DeliveryMenActivity driver = Terminal.start(DeliveryMenActivity.class, intent).get();
        // vehiclesPopup is private, so reflection reads it to check visibility and to pass it as
        // the menu source.
        Field popupField = DeliveryMenActivity.class.getDeclaredField("vehiclesPopup");
        popupField.setAccessible(true);
        Object popup = popupField.get(driver);
        SaleStart.waitFor(() -> ((View) popup).getVisibility() == View.VISIBLE);
        // Gives a readable failure if the popup is still hidden once the wait ends.
        assertEquals("the vehicle picker is not shown", View.VISIBLE, ((View) popup).getVisibility());

        // Selects option 3 of the popup, matching van 3's vehicleId in the list the server
        // returns.
        driver.onMenuSelected(popup, 3);
        // Session creation goes through the server, so this waits for the local VehicleSeller row
        // to appear.
        SaleStart.waitFor(() -> vehicleOfSession() != null);
        return driver;
    }

    @Test
    public void driverPicksHisVehicleAndStartsTheRoute() throws Exception {
        byte[] vehicleList = vehicleList();
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer cloud = Cloud.start(requests, (path, body) -> {
            // Only getVehicles gets a body; every other path, createVehicleSeller included, gets
            // an empty reply.
            return path.endsWith("/getVehicles") ? vehicleList : new byte[0];
        });
        try {
            SaleStart.loggedIn(LicenseType.HIODELIVERY);
            startRoute(cloud);

            // The request body is passed as the assertion message, so a failure shows what was
            // actually sent.
            String created = Cloud.lastRequest(requests, "/cloud/ordersToDeliver/createVehicleSeller");
            assertTrue(created, created.contains("<vehicleId>3</vehicleId>"));
            assertTrue(created, created.contains("<sellerId>" + Terminal.SELLER + "</sellerId>"));
            assertEquals(Integer.valueOf(3), vehicleOfSession());
        } finally {
            cloud.stop(0);
        }
    }

    /** A sale scanned while the viewer shows another order of the route, a paid one, leaves that order shown as paid. */
    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void scannedSaleLeavesTheShownOrderPaid() throws Exception {
        SaleStart.loggedIn(LicenseType.HIODELIVERY);
        byte[] vehicleList = vehicleList();
        // Both orders come from the same helper; Laura's makes up the route, and Marc's is the
        // sale the scan returns.
        Document shown = order("Laura"), scanned = order("Marc");
        byte[] route = new DocumentList(new ArrayList<>(List.of(shown))).serialize().getBytes(StandardCharsets.UTF_8);
        byte[] sale = scanned.serialize().getBytes(StandardCharsets.UTF_8);
        List<String> requests = new CopyOnWriteArrayList<>();
        // Each path gets its own answer: the van list, the route with Laura's order, Marc's sale
        // for loadSale3, and "true" for isDocumentPending; anything else gets an empty body.
        HttpServer cloud = Cloud.start(requests, (path, body) -> path.endsWith("/getVehicles") ? vehicleList
                : path.endsWith("/loadSellerVehicleSales") ? route : path.endsWith("/loadSale3") ? sale
                : path.endsWith("/isDocumentPending") ? "true".getBytes() : new byte[0]);
        try {
            DeliveryMenActivity driver = startRoute(cloud);
            SaleStart.waitFor(() -> Screens.showsText(driver, "Laura"));
            // Touching the customer's name opens that order in the viewer, whose bar must reach
            // deliver mode before the scan.
            Screens.touch(Screens.findText(driver.getWindow().getDecorView(), "Laura"));
            DocumentViewerButtonBar bar = Shown.view(driver, DocumentViewerButtonBar.class);
            SaleStart.waitFor(() -> bar.getMode() == DocumentViewerButtonBar.MODE_DELIVER);
            assertEquals(DocumentViewerButtonBar.MODE_DELIVER, bar.getMode());

            driver.openQRActivity();
            // Hands the scanner screen's result straight back to the driver screen, carrying
            // Marc's document id under SCAN_DATA_RESULT.
            shadowOf(driver).receiveResult(shadowOf(driver).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("SCAN_DATA_RESULT", scanned.getHeader().getDocumentId().toString()));
            // Waits until the scanned sale's pending check has been requested, then runs any
            // remaining main-thread work before the mode is checked.
            SaleStart.waitFor(() -> requests.stream().anyMatch(request -> request.contains("/isDocumentPending")));
            Terminal.idle();
            assertEquals(DocumentViewerButtonBar.MODE_DELIVER, bar.getMode());
        } finally {
            cloud.stop(0);
        }
    }

    /** An order of the route on its way, for the customer named. */
    private static Document order(String customerName) throws Exception {
        Document order = Sales.newSale(1);
        Customer customer = new Customer();
        customer.customerId = 1;
        customer.setName(customerName);
        order.getHeader().setCustomer(customer);
        // The customer and delivery state are set on the header of a new sale from Sales.newSale.
        order.getHeader().deliveryStateId = 3;
        return order;
    }
}
