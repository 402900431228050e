/*
 * Runs a local HTTP server as the cloud. It answers the load of the notices with a shop whose
 * parameters hold them, and it keeps the shop sent by the save. The configuration menu opens the
 * notices screen, whose intent is run by hand. The test then switches two checks, types the hours
 * on the keypad, accepts, and decodes what reached the cloud; the server is stopped in a finally
 * block whether the checks pass or not.
 */
package icg.android.notificationsConfiguration;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;

import icg.android.configuration.ConfigurationActivity;
import icg.android.controls.MainMenu;
import icg.android.controls.NumericKeyboard;
import icg.android.start.R;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Configuration menu 86: the shop's reservation notices load from the cloud; a notice switched and the reminder's
 * hours typed on the number pad are saved in the cloud with the shop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class NotificationsConfigurationActivityTest {

    /**
     * Written by the cloud server's handler thread and read by the test thread, hence volatile.
     */
    private volatile String saved;

    @Test
    public void noticesSwitchedAndReminderHoursAreSavedInTheCloud() throws Exception {
        ShopConfiguration notices = new ShopConfiguration();
        notices.confirmReservationByEmail = true;
        notices.remindReservationBySms = false;
        notices.advanceHoursForReminderEmail = 24;
        Shop shop = new Shop();
        shop.shopId = Terminal.SHOP;
        // The notices are stored as parameters of the shop, the same form the test decodes from
        // the saved shop at the end.
        notices.encodeParameters(shop);
        byte[] loaded = shop.serialize().getBytes(StandardCharsets.UTF_8);
        HttpServer cloud = Cloud.start((path, body) -> {
            if (path.endsWith("/loadNotificationsConfig")) return loaded;
            if (path.endsWith("/saveNotifications")) saved = Cloud.form(body).get("xmlShop");
            // Any other path gets an empty body.
            return new byte[0];
        });
        try {
            Terminal.configured(LicenseType.REST);
            // Points the terminal's cloud calls at the local server.
            Terminal.cloudAt(cloud.getAddress());
            ConfigurationActivity menu = Terminal.start(ConfigurationActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ConfigurationActivity.class)).get();
            menu.onConfigurationButtonClick(86);
            // Robolectric records the screen the menu starts without running it, so its intent is
            // started here.
            Intent opened = shadowOf(menu).getNextStartedActivity();
            NotificationsConfigurationActivity screen = Terminal.start(NotificationsConfigurationActivity.class, opened).get();
            NotificationsConfigurationFrame frame = Shown.view(screen, NotificationsConfigurationFrame.class);
            // The notices load after the screen opens, so the test waits until the hours show 24,
            // the value the cloud sent.
            SaleStart.waitFor(() -> "24".equals(frame.getComboBoxValue(NotificationsConfigurationFrame.ADVANCE_HOURS)));
            assertTrue(frame.getCheckBoxValue(NotificationsConfigurationFrame.CONFIRMATION_EMAIL));
            assertFalse(frame.getCheckBoxValue(NotificationsConfigurationFrame.REMINDER_SMS));

            // Each touch flips a check: the confirmation email goes from on to off, the reminder
            // SMS from off to on.
            Screens.touch(frame.getViewById(NotificationsConfigurationFrame.CONFIRMATION_EMAIL));
            Screens.touch(frame.getViewById(NotificationsConfigurationFrame.REMINDER_SMS));
            Screens.touch(frame.getViewById(NotificationsConfigurationFrame.ADVANCE_HOURS));
            // The pad opened for the hours takes 4, 8 and the enter key, replacing 24 with 48.
            Screens.pressKeys(screen.findViewById(R.id.keyboard), "4", "8", NumericKeyboard.INTRO_KEY);
            assertEquals("48", frame.getComboBoxValue(NotificationsConfigurationFrame.ADVANCE_HOURS));
            assertTrue(Screens.touchMenu(screen, MainMenu.ACCEPT));
            // The test waits for the screen to close before reading the shop the cloud captured.
            SaleStart.waitFor(screen::isFinishing);

            ShopConfiguration sent = new ShopConfiguration();
            // The saved text is parsed back into a shop, and its parameters are decoded by the
            // same ShopConfiguration fields that encoded the loaded ones.
            sent.decodeParameters(XMLSerializable.parse(Shop.class, saved).getParameters());
            assertFalse(sent.confirmReservationByEmail);
            assertTrue(sent.remindReservationBySms);
            assertEquals(48, sent.advanceHoursForReminderEmail);
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        } finally {
            cloud.stop(0);
        }
    }
}
