/*
 * Starts the production properties screen under Robolectric for a retail terminal and checks what
 * it shows once its load from the shop server ends. Each test passes the product through the
 * productId extra. Two tests never call Terminal.cloudAt, so the load fails and a message appears;
 * one of them runs in a 1280x800 dp landscape layout. The third points the terminal at a local
 * HttpServer from Cloud that serves serialized properties. Results arrive asynchronously, so each
 * test idles the terminal in loops of at most 20 rounds before asserting.
 */
package icg.android.bakery.productionProperties;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;

import icg.android.bakery.controls.custom.CustomButton;
import icg.android.bakery.controls.custom.CustomTextBox;
import icg.android.controls.messageBox.MessageBox;
import icg.cloud.messages.MsgCloud;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.production.ProductionProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A product's production properties come from the shop server and show in their boxes, drawn where
 * the user reads them; with no server reachable the screen says so.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductionPropertiesActivityTest {

    @Test
    public void reportsTheUnreachableServer() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductionPropertiesActivity.class);
        ProductionPropertiesActivity idle = Terminal.start(ProductionPropertiesActivity.class, intent).get();
        // With no productId extra the screen shows no message, so nothing was asked of the server.
        assertNull(Screens.shownMessage(idle));

        intent.putExtra("productId", Terminal.PRODUCT);
        ProductionPropertiesActivity activity = Terminal.start(ProductionPropertiesActivity.class, intent).get();
        // The failed load is reported later, so the terminal idles up to 20 times until a message
        // appears.
        for (int i = 0; i < 20 && Screens.shownMessage(activity) == null; i++) Terminal.idle();
        assertNotNull(Screens.shownMessage(activity));
        // The error message leaves the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void closesThoughNoPropertiesCame() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductionPropertiesActivity.class);
        intent.putExtra("productId", Terminal.PRODUCT);
        ProductionPropertiesActivity activity = Terminal.start(ProductionPropertiesActivity.class, intent).get();
        for (int i = 0; i < 20 && Screens.shownMessage(activity) == null; i++) Terminal.idle();
        // The failure message is dismissed through its first option before the menu is touched.
        Screens.touchButton(Shown.view(activity, MessageBox.class), "option1Bounds");

        // Close on the menu leaves the screen
        for (CustomButton button : Shown.views(activity, CustomButton.class))
            if (MsgCloud.getMessage("Close").equals(button.getText()))
                Screens.touch(button);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsThePropertiesOfTheServer() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        ProductionProperties properties = new ProductionProperties();
        properties.productId = Terminal.PRODUCT;
        properties.durabilityDays = 12;
        byte[] reply = properties.serialize().getBytes(StandardCharsets.UTF_8);
        // Only a path containing loadProductProductionProperties gets the serialized properties;
        // every other request gets an empty body.
        HttpServer server = Cloud.start((path, body) -> path.contains("loadProductProductionProperties") ? reply : new byte[0]);
        try {
            Terminal.cloudAt(server.getAddress());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductionPropertiesActivity.class);
            intent.putExtra("productId", Terminal.PRODUCT);
            ProductionPropertiesActivity activity = Terminal.start(ProductionPropertiesActivity.class, intent).get();
            // The days are read from the CustomTextBox that Shown.view finds on the screen; it
            // should read 12, the durabilityDays sent by the server.
            CustomTextBox bestBefore = Shown.view(activity, CustomTextBox.class);
            for (int i = 0; i < 20 && !"12".equals(bestBefore.getText()); i++) Terminal.idle();
            assertEquals("12", bestBefore.getText());

            // the days are drawn dark in the box
            Bitmap bitmap = Bitmap.createBitmap(bestBefore.getWidth(), bestBefore.getHeight(), Bitmap.Config.ARGB_8888);
            bestBefore.draw(new Canvas(bitmap));
            // A new ARGB_8888 bitmap starts with every pixel zero, red included, so red below 128
            // alone would match empty space; requiring alpha above 128 makes only painted dark
            // pixels count.
            boolean drawn = false;
            for (int x = 0; x < bitmap.getWidth() && !drawn; x++)
                for (int y = 0; y < bitmap.getHeight() && !drawn; y++)
                    drawn = Color.alpha(bitmap.getPixel(x, y)) > 128 && Color.red(bitmap.getPixel(x, y)) < 128;
            assertTrue(drawn);
        } finally {
            // Stopping the server in finally frees its port even when an assertion fails.
            server.stop(0);
        }
    }
}
