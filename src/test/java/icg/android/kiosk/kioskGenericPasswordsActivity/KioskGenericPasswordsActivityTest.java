/*
 * Starts a local HTTP server that records each request and answers with an empty body, and points
 * both the license server property and the terminal's cloud address at it. The test opens the
 * passcodes screen, types 1234 into the first password box and 99 into the second through the
 * shared number pad, accepts, and waits for the screen to finish. It reads the last request sent
 * to each endpoint and checks both values under their configuration ids, and that the shop
 * configuration now holds 1234. The finally block stops the server and clears the property, so
 * later tests do not reach the closed port.
 */
package icg.android.kiosk.kioskGenericPasswordsActivity;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.controls.MainMenu;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.form.FormPasswordBox;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.validation.LicenseValidator;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The kiosk's security screen (side menu, request 441): the configuration and assistance passcodes typed on the
 * number pad go to the cloud (a stand-in on this machine) as the shop's parameters 200001 and 200002, and the kiosk
 * asks for them from then on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KioskGenericPasswordsActivityTest {

    @Test
    public void savesBothPasscodesWithTheShop() throws Exception {
        // A CopyOnWriteArrayList is used because the server thread adds requests while the test
        // thread reads them.
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer cloud = Cloud.start(requests, (path, body) -> new byte[0]);
        System.setProperty(LicenseValidator.LICENSE_SERVER_PROPERTY, "http://127.0.0.1:" + cloud.getAddress().getPort());
        try {
            IConfiguration configuration = Terminal.configured(LicenseType.RETAIL);
            Terminal.cloudAt(cloud.getAddress());
            KioskGenericPasswordsActivity screen = Terminal.start(KioskGenericPasswordsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), KioskGenericPasswordsActivity.class)).get();

            List<FormPasswordBox> passcodes = Shown.views(screen, FormPasswordBox.class);
            NumericKeyboard numberPad = Shown.view(screen, NumericKeyboard.class);
            // Each box is touched first so that the shared number pad types into it; INTRO ends
            // the entry.
            Screens.touch(passcodes.get(0));
            Screens.pressKeys(numberPad, "1", "2", "3", "4", "INTRO");
            Screens.touch(passcodes.get(1));
            Screens.pressKeys(numberPad, "9", "9", "INTRO");
            assertTrue(Screens.touchMenu(screen, MainMenu.ACCEPT));
            SaleStart.waitFor(screen::isFinishing);

            // The message the screen shows, if any, becomes the failure text, so an error dialog
            // explains a wrong result code.
            assertEquals(Screens.shownMessage(screen), Activity.RESULT_OK, shadowOf(screen).getResultCode());
            // Whitespace between tags is removed, so the contains checks do not depend on how the
            // XML is indented.
            String saved = Cloud.lastRequest(requests, "/cloud/config/saveShop").replaceAll(">\\s+<", "><");
            assertTrue(saved, saved.contains("<configurationId>200001</configurationId><stringValue>1234</stringValue>"));
            assertTrue(saved, saved.contains("<configurationId>200002</configurationId><stringValue>99</stringValue>"));
            // The same passcode also has to reach the shop update request, not only the
            // configuration save.
            assertTrue(Cloud.lastRequest(requests, "/setup/updateShop").contains("200001"));
            assertEquals("1234", configuration.getShopConfiguration().getConfigurationPasswordSQ());
        } finally {
            cloud.stop(0);
            System.clearProperty(LicenseValidator.LICENSE_SERVER_PROPERTY);
        }
    }
}
