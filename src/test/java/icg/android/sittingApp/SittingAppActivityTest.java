package icg.android.sittingApp;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.controls.ScreenHelper;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Terminal;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * On the customer sitting terminal a guest touches the start screen, gives name, mobile and covers, accepts the
 * terms and joins the waiting list: the reservation goes to the cloud (a stand-in on this machine).
 */
@RunWith(RobolectricTestRunner.class)
public class SittingAppActivityTest {

    /** The reservation the terminal sent to the booking service, as XML; null while none was sent. */
    private static String booking(List<String> requests) {
        for (String request : requests)
            if (request.startsWith("/PortalRestBookingWS/booking/saveBooking "))
                return URLDecoder.decode(request, StandardCharsets.UTF_8);
        return null;
    }

    /** The sitting terminal, configured, on a portrait screen, its cloud the given stand-in. */
    static SittingAppActivity startSitting(HttpServer cloud) throws Exception {
        Terminal.configured(LicenseType.SITTING);
        Terminal.cloudAt(cloud.getAddress());
        // a portrait kiosk, as the start measured its screen
        ScreenHelper.screenWidth = 800;
        ScreenHelper.screenHeight = 1280;
        ScreenHelper.isHorizontal = false;
        return Terminal.start(SittingAppActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SittingAppActivity.class)).get();
    }

    @Test
    public void guestJoinsTheWaitingList() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer cloud = Cloud.start((path, body) -> {
            requests.add(path + " " + body);
            return path.endsWith("/sessionIn") ? "session-1".getBytes(StandardCharsets.UTF_8) : new byte[0];
        });
        try {
            SittingAppActivity sitting = startSitting(cloud);
            SittingAppSurface surface = sitting.surface;

            surface.onAreaClick(surface.getStartFrame(), 0);
            assertFalse(surface.isStartFrameActive());
            SittingDataFrame form = surface.getDataFrame();
            // the guest is a known customer, found by the mobile
            Customer laura = new Customer();
            laura.customerId = 7;
            laura.setName("Laura");
            laura.setEmail("");
            form.setCustomer(laura);
            form.setName("Laura");
            form.setPhone("612345678");
            form.setPax("4");
            Field terms = SittingDataFrame.class.getDeclaredField("termsCheckBox");
            terms.setAccessible(true);
            Object checkBox = terms.get(form);
            checkBox.getClass().getField("isChecked").setBoolean(checkBox, true);
            Field accept = SittingAppSurface.class.getDeclaredField("acceptButton");
            accept.setAccessible(true);
            requests.clear();
            surface.onButtonClick(accept.get(surface));
            SaleStart.waitFor(() -> booking(requests) != null);

            String booking = booking(requests);
            assertNotNull(requests.toString(), booking);
            assertTrue(booking, booking.contains("<name>Laura</name>"));
            assertTrue(booking, booking.contains("<phone>612345678</phone>"));
            assertTrue(booking, booking.contains("<pax>4</pax>"));
            assertTrue(booking, booking.contains("<customerId>7</customerId>"));
        } finally {
            cloud.stop(0);
        }
    }
}
