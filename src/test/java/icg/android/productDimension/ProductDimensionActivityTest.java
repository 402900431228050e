/*
 * Runs the dimension screen for a new product named Shirt against a local HttpServer that answers
 * saveProductsAndPrices with new ids. Continue is first refused with a warning while no sizes
 * exist. Then two sizes typed through the keyboard screen make the product sized, and Accept sends
 * it. The server records each product and size it receives and replies with an identifier list,
 * which the screen must apply so the ProductSize rows end up under product 50 with ids from 51.
 * The server is stopped in finally, so a failed assertion does not leave it running.
 */
package icg.android.productDimension;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.controls.MainMenu;
import icg.android.controls.messageBox.MessageBox;
import icg.cloud.messages.MsgCloud;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductList;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.serializable.XMLSerializable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new sized product takes the sizes typed for it and becomes one size record per size; without
 * sizes or colours it cannot go on to the prices; saving sends the product with its sizes to the cloud
 * and keeps them on the terminal with the cloud's ids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ProductDimensionActivityTest {

    @Test
    public void savesOneSizeRecordPerSizeInTheCloud() throws Exception {
        // A CopyOnWriteArrayList, because the server's handler thread appends while the test
        // thread later reads.
        List<String> sent = new CopyOnWriteArrayList<>();
        HttpServer cloud = Cloud.start((path, body) -> {
            // Any other path gets an empty body, so only the save request yields ids.
            if (!path.endsWith("/products/saveProductsAndPrices")) return new byte[0];
            StringBuilder ids = new StringBuilder("<identifierList>");
            // Size ids are handed out from 51 in the order the sizes arrive: M gets 51 and L gets
            // 52, which is why the first stored row reads "51 M".
            int newSizeId = 51;
            for (Product product : XMLSerializable.parse(ProductList.class, Cloud.form(body).get("xmlProductService")).list) {
                // Every product sent is mapped from its own id to 50, the ProductId that the final
                // query filters on.
                ids.append("<identifier><tableCode>808</tableCode><oldId>").append(product.productId).append("</oldId><newId>50</newId></identifier>");
                for (ProductSize size : product.getSizes()) {
                    sent.add(product.getName() + " " + size.getName());
                    ids.append("<identifier><tableCode>812</tableCode><oldId>").append(size.productSizeId).append("</oldId><newId>").append(newSizeId++).append("</newId></identifier>");
                }
            }
            return ids.append("</identifierList>").toString().getBytes();
        });
        try {
            SaleStart.loggedIn(LicenseType.RETAIL);
            // Points the terminal's cloud calls at this server, so the save at Accept reaches it.
            Terminal.cloudAt(cloud.getAddress());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDimensionActivity.class);
            intent.putExtra("familyId", Terminal.FAMILY);
            intent.putExtra("productName", "Shirt");
            ProductDimensionActivity activity = Terminal.start(ProductDimensionActivity.class, intent).get();

            Screens.touchMenu(activity, MainMenu.CONTINUE);
            // Continuing with neither sizes nor colours shows this warning instead of moving on;
            // option1 closes it so the frame can be touched.
            assertEquals("Warning: " + MsgCloud.getMessage("MustAddSizesOrColors"), Screens.shownMessage(activity));
            Screens.touchButton(Shown.view(activity, MessageBox.class), "option1Bounds");

            // Each touch on view 103 starts a keyboard activity, and the test feeds back its
            // result with the size name as "value".
            View newSize = Shown.view(activity, ProductDimensionFrame.class).findViewById(103);
            for (String size : new String[] {"M", "L"}) {
                Screens.touch(newSize, 5, 5);
                Intent keyboard = shadowOf(activity).getNextStartedActivity();
                shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", size));
            }
            // Once sizes exist, Continue passes, and the editor's product holds them in typed
            // order and is flagged sized.
            Screens.touchMenu(activity, MainMenu.CONTINUE);
            List<String> names = new ArrayList<>();
            for (ProductSize size : activity.editor.getProduct().getSizes()) names.add(size.getName());
            assertEquals(List.of("M", "L"), names);
            assertTrue(activity.editor.getProduct().isSized);

            Screens.touchMenu(activity, MainMenu.ACCEPT);
            // Saving runs asynchronously, so the test allows up to 20 idle rounds and stops as
            // soon as the screen finishes.
            for (int i = 0; i < 20 && !activity.isFinishing(); i++) Terminal.idle();

            assertEquals(List.of("Shirt M", "Shirt L"), sent);
            // The shown message is the failure text, so any dialog left on screen appears in the
            // report if the activity did not finish.
            assertTrue(Screens.shownMessage(activity), activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            // Two rows under product 50 show that the cloud's ids replaced the local ones for both
            // sizes.
            try (Cursor c = Terminal.database().query("SELECT ProductSizeId, Name FROM ProductSize WHERE ProductId = 50 ORDER BY ProductSizeId")) {
                assertEquals(2, c.getCount());
                c.moveToFirst();
                assertEquals("51 M", c.getInt(0) + " " + c.getString(1));
            }
        } finally {
            cloud.stop(0);
        }
    }
}
