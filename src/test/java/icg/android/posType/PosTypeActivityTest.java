/*
 * Exercises the terminal type activity and two screens it leads to, starting each directly through
 * Terminal.start. The first test opens a type with no server and checks only that a message
 * appears, then the tax list intent and closing. The other two start a local HTTP server whose
 * handler echoes back or serves XML, and they read the request bodies it collects through
 * Cloud.lastRequest. Results pass between screens by hand through receiveResult, because under
 * Robolectric a started activity is only recorded, not run.
 */
package icg.android.posType;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.controls.MainMenu;
import icg.android.posTypePaymentMean.PosTypePaymentMeanActivity;
import icg.android.posTypePaymentMean.PosTypePaymentMeanFrame;
import icg.android.priceListSelection.PriceListSelectionActivity;
import icg.android.serviceType.ServiceTypeActivity;
import icg.android.serviceType.ServiceTypeFrame;
import icg.android.taxList.TaxListActivity;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A terminal's type, opened from the terminal list, is asked of the cloud (offline: the screen says
 * so); its service charge tax is chosen in the tax list; Close leaves. A service type's Edit opens it in the
 * service type screen, whose price list is saved in the cloud and handed back to the terminal type. Its payment
 * means screen checks those of the cloud's payment means the type has, and saves the ones checked in the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PosTypeActivityTest {

    @Test
    public void opensATerminalsType() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PosTypeActivity.class);
        // posTypeId and licenseType are the extras the activity is opened with in every test here.
        intent.putExtra("posTypeId", Terminal.POS_TYPE);
        intent.putExtra("licenseType", LicenseType.REST);
        PosTypeActivity activity = Terminal.start(PosTypeActivity.class, intent).get();
        // Waits up to 20 idle rounds for a message, which the offline load produces; its text is
        // not checked.
        for (int i = 0; i < 20 && Screens.shownMessage(activity) == null; i++) Terminal.idle();
        assertNotNull(Screens.shownMessage(activity));

        activity.selectServiceChargeTax();
        // Robolectric only records the started intent, so the shadow hands it back for the class
        // and extra checks.
        Intent taxes = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaxListActivity.class.getName(), taxes.getComponent().getClassName());
        // A missing showRemoveButton extra reads false and fails the check, so the extra must be
        // present and true.
        assertTrue(taxes.getBooleanExtra("showRemoveButton", false));

        activity.onMenuSelected(null, 1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editsAServiceType() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        // For setServiceType the body is URL-decoded and cut from the first "<serviceType", so the
        // saved type comes back as the answer; every other path gets an empty body.
        HttpServer cloud = Cloud.start(requests, (path, body) -> {
            String request = URLDecoder.decode(body, StandardCharsets.UTF_8);
            return path.endsWith("/setServiceType") ? request.substring(request.indexOf("<serviceType")).getBytes(StandardCharsets.UTF_8) : new byte[0];
        });
        try {
            SaleStart.loggedIn(LicenseType.REST);
            Terminal.cloudAt(cloud.getAddress());
            // Service type 8, with parent 2 and the name Terrace, is what Edit should open: the
            // intent is checked for id 8 and the frame for the name.
            Terminal.insert("ServiceType", "ServiceTypeId", 8, "ParentId", 2, "Name", "Terrace");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PosTypeActivity.class);
            intent.putExtra("posTypeId", Terminal.POS_TYPE);
            intent.putExtra("licenseType", LicenseType.REST);
            PosTypeActivity activity = Terminal.start(PosTypeActivity.class, intent).get();
            // as the terminal type's service types parameter does when touched
            activity.selectServiceTypes("");
            Terminal.idle();
            // Touches the Edit text in the service types shown by the call above; it must be found
            // for the assertion to pass.
            assertTrue(Screens.touchText(activity, "Edit"));
            Intent edit = shadowOf(activity).getNextStartedActivity();
            assertEquals(ServiceTypeActivity.class.getName(), edit.getComponent().getClassName());
            // getIntExtra falls back to 0, so a missing id fails instead of passing by chance.
            assertEquals(8, edit.getIntExtra("serviceTypeId", 0));

            // Starts the service type screen from the very intent that Edit produced, so it gets
            // the same extras.
            ServiceTypeActivity serviceType = Terminal.start(ServiceTypeActivity.class, edit).get();
            // Combo 1 of the frame must show the name loaded for id 8.
            assertEquals("Terrace", Shown.view(serviceType, ServiceTypeFrame.class).getComboBoxValue(1));
            // Touching frame view 2 must start the price list selection checked next.
            Screens.touch(Shown.view(serviceType, ServiceTypeFrame.class).getViewById(2));
            Intent priceLists = shadowOf(serviceType).getNextStartedActivity();
            assertEquals(PriceListSelectionActivity.class.getName(), priceLists.getComponent().getClassName());
            // Returns a chosen price list as the selection screen would, with Terminal.PRICE_LIST
            // and the name Prices.
            shadowOf(serviceType).receiveResult(priceLists, Activity.RESULT_OK,
                    new Intent().putExtra("priceListId", Terminal.PRICE_LIST).putExtra("priceListName", "Prices"));
            assertTrue(Screens.touchMenu(serviceType, MainMenu.ACCEPT));
            // ACCEPT saves to the cloud, and the wait ends only once the screen is finishing, so
            // the request is in the list before it is read.
            SaleStart.waitFor(serviceType::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(serviceType).getResultCode());
            String saved = Cloud.lastRequest(requests, "/cloud/serviceTypes/setServiceType");
            // The saved body must carry both the edited id 8 and the chosen price list.
            assertTrue(saved, saved.contains("<serviceTypeId>8</serviceTypeId>") && saved.contains("<priceListId>" + Terminal.PRICE_LIST + "</priceListId>"));

            // Delivers the service type screen's result intent to the terminal type activity
            // against the Edit intent it started, as Android would on return.
            shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, shadowOf(serviceType).getResultIntent());
            // currentServiceTypeItem is private, so reflection reads it to check that the returned
            // price list reached the edited item.
            Field current = PosTypeActivity.class.getDeclaredField("currentServiceTypeItem");
            current.setAccessible(true);
            ServiceTypesPopup.ServiceTypeItem item = (ServiceTypesPopup.ServiceTypeItem) current.get(activity);
            assertEquals(Terminal.PRICE_LIST, item.priceListId);
            assertEquals("Prices", item.priceListName);
        } finally {
            cloud.stop(0);
        }
    }

    @Test
    public void choosesThePaymentMeansOfATerminalsType() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer cloud = Cloud.start(requests, (path, body) -> {
            if (path.endsWith("/loadAvailablePaymentMeans"))
                return ("<PaymentMeanList>" + paymentMean(1, "Cash") + paymentMean(2, "Card") + "</PaymentMeanList>").getBytes(StandardCharsets.UTF_8);
            if (path.endsWith("/loadPosTypePaymentMeans"))
                return "<PosTypePaymentMeanList><posTypePaymentMean><posTypeId>1</posTypeId><paymentMeanId>1</paymentMeanId><position>1</position></posTypePaymentMean></PosTypePaymentMeanList>".getBytes(StandardCharsets.UTF_8);
            return new byte[0];
        });
        try {
            SaleStart.loggedIn(LicenseType.REST);
            Terminal.cloudAt(cloud.getAddress());
            // as the terminal type's payment means button starts it
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PosTypePaymentMeanActivity.class);
            intent.putExtra("posTypeId", Terminal.POS_TYPE);
            PosTypePaymentMeanActivity paymentMeans = Terminal.start(PosTypePaymentMeanActivity.class, intent).get();
            PosTypePaymentMeanFrame frame = Shown.view(paymentMeans, PosTypePaymentMeanFrame.class);
            // Waits until the frame has a view with id 2, the one touched below.
            SaleStart.waitFor(() -> frame.getViewById(2) != null);
            // Checkbox 1 must start checked, because the type already has payment mean 1.
            assertTrue(frame.getCheckBoxValue(1));
            // Touching view 2 checks Card as well, so the save must carry both ids.
            Screens.touch(frame.getViewById(2));
            assertTrue(Screens.touchMenu(paymentMeans, MainMenu.ACCEPT));
            SaleStart.waitFor(paymentMeans::isFinishing);
            // The shown message, if there is one, becomes the failure text when the result is not
            // RESULT_OK.
            assertEquals(Screens.shownMessage(paymentMeans), Activity.RESULT_OK, shadowOf(paymentMeans).getResultCode());
            String saved = Cloud.lastRequest(requests, "/cloud/posTypePaymentMeans/savePosTypePaymentMeans");
            // Both payment mean ids must appear in the body sent to savePosTypePaymentMeans.
            assertTrue(saved, saved.contains("<paymentMeanId>1</paymentMeanId>") && saved.contains("<paymentMeanId>2</paymentMeanId>"));
        } finally {
            // Stops the server in finally, even when an assertion fails.
            cloud.stop(0);
        }
    }

    /**
     * Builds one paymentMean element holding only its id and name, which is all that the two
     * answers above carry.
     */
    private static String paymentMean(int id, String name) {
        return "<paymentMean><paymentMeanId>" + id + "</paymentMeanId><name>" + name + "</name></paymentMean>";
    }
}
