package icg.android.deliveryDriver;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.controls.ScreenHelper;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.vehicle.Vehicle;
import icg.tpv.entities.vehicle.VehicleList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        try (Cursor cursor = Terminal.database().query("SELECT VehicleId FROM VehicleSeller WHERE SellerId = ? AND EndDate IS NULL",
                new Object[]{Terminal.SELLER})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : null;
        }
    }

    @Test
    public void driverPicksHisVehicleAndStartsTheRoute() throws Exception {
        Vehicle van = new Vehicle();
        van.vehicleId = 3;
        van.vehicleTypeId = 5;
        VehicleList vehicles = new VehicleList();
        vehicles.list.add(van);
        vehicles.totalNumRecords = 1;
        byte[] vehicleList = vehicles.serialize().getBytes(StandardCharsets.UTF_8);
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer cloud = Cloud.start(requests, (path, body) -> {
            return path.endsWith("/getVehicles") ? vehicleList : new byte[0];
        });
        try {
            SaleStart.loggedIn(LicenseType.HIODELIVERY);
            Terminal.cloudAt(cloud.getAddress());
            ScreenHelper.screenWidth = 720;
            ScreenHelper.screenHeight = 1280;
            ScreenHelper.isHorizontal = false;
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliveryMenActivity.class);
            intent.putExtra("hasDeposit", false);
            DeliveryMenActivity driver = Terminal.start(DeliveryMenActivity.class, intent).get();
            Field popupField = DeliveryMenActivity.class.getDeclaredField("vehiclesPopup");
            popupField.setAccessible(true);
            Object popup = popupField.get(driver);
            SaleStart.waitFor(() -> ((View) popup).getVisibility() == View.VISIBLE);
            assertEquals("the vehicle picker is not shown", View.VISIBLE, ((View) popup).getVisibility());

            driver.onMenuSelected(popup, 3);
            SaleStart.waitFor(() -> vehicleOfSession() != null);

            String created = Cloud.lastRequest(requests, "/cloud/ordersToDeliver/createVehicleSeller");
            assertTrue(created, created.contains("<vehicleId>3</vehicleId>"));
            assertTrue(created, created.contains("<sellerId>" + Terminal.SELLER + "</sellerId>"));
            assertEquals(Integer.valueOf(3), vehicleOfSession());
        } finally {
            cloud.stop(0);
        }
    }
}
