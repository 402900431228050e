/*
 * Checks that a vehicle touched in the configuration list opens in the editor and that its changed
 * type is saved. The local HttpServer lists vehicle 3, of type 1, on a single page. It answers
 * both loadVehicle and setVehicle with that same vehicle. After the editor is started from the
 * captured intent, the test changes the combo from Motorbike to Car. Accept must then finish with
 * RESULT_OK and id 3, and the save request must carry vehicleTypeId 4.
 */
package icg.android.vehicleList;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.controls.MainMenu;
import icg.android.vehicle.VehicleActivity;
import icg.android.vehicle.VehicleFrame;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.vehicle.Vehicle;
import icg.tpv.entities.vehicle.VehicleList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The vehicles of the cloud, listed from the configuration: a touched one opens in the vehicle editor, whose chosen type is saved in the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class VehicleListActivityTest {

    @Test
    public void changesTheTypeOfAVehicle() throws Exception {
        Vehicle motorbike = new Vehicle();
        motorbike.vehicleId = 3;
        motorbike.vehicleTypeId = 1;
        VehicleList vehicles = new VehicleList();
        vehicles.list.add(motorbike);
        // One page in total means the list has nothing further to load.
        vehicles.totalNumPages = 1;
        byte[] vehicleList = vehicles.serialize().getBytes(StandardCharsets.UTF_8);
        byte[] vehicle = motorbike.serialize().getBytes(StandardCharsets.UTF_8);
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer cloud = Cloud.start(requests, (path, body) -> {
            if (path.endsWith("/loadVehicles")) return vehicleList;
            // setVehicle gets the original vehicle, still of type 1, so the new type is checked in
            // the request, not in the answer.
            return path.endsWith("/loadVehicle") || path.endsWith("/setVehicle") ? vehicle : new byte[0];
        });
        try {
            SaleStart.loggedIn(LicenseType.REST);
            Terminal.cloudAt(cloud.getAddress());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VehicleListActivity.class);
            intent.putExtra("isConfiguration", true);
            VehicleListActivity list = Terminal.start(VehicleListActivity.class, intent).get();
            SaleStart.waitFor(() -> Screens.showsText(list, "Vehicle 3"));
            assertTrue(Screens.touchText(list, "Vehicle 3"));
            Intent edit = shadowOf(list).getNextStartedActivity();
            assertEquals(VehicleActivity.class.getName(), edit.getComponent().getClassName());
            // The default of 0 makes a missing vehicleId extra fail against 3.
            assertEquals(3, edit.getIntExtra("vehicleId", 0));

            VehicleActivity editor = Terminal.start(VehicleActivity.class, edit).get();
            // The change waits until combo 1 reads Motorbike. This is the name the test expects
            // for the loaded type 1, so the editor has filled in before it is changed.
            SaleStart.waitFor(() -> "Motorbike".equals(Shown.view(editor, VehicleFrame.class).getComboBoxValue(1)));
            Screens.touch(Shown.view(editor, VehicleFrame.class).getViewById(1));
            // The test expects Car to be saved as type 4, as the final assertion checks.
            assertTrue(Screens.touchText(editor, "Car"));
            assertTrue(Screens.touchMenu(editor, MainMenu.ACCEPT));
            SaleStart.waitFor(editor::isFinishing);
            // The message the editor shows is the assertion's text, so a refused save reports its
            // reason.
            assertEquals(Screens.shownMessage(editor), Activity.RESULT_OK, shadowOf(editor).getResultCode());
            assertEquals(3, shadowOf(editor).getResultIntent().getIntExtra("vehicleId", 0));
            String saved = Cloud.lastRequest(requests, "/cloud/vehicles/setVehicle");
            // Both fields are checked, so the save must keep the same vehicle and carry the new
            // type.
            assertTrue(saved, saved.contains("<vehicleId>3</vehicleId>") && saved.contains("<vehicleTypeId>4</vehicleTypeId>"));
        } finally {
            // The server is stopped at once whether the test passes or fails.
            cloud.stop(0);
        }
    }
}
