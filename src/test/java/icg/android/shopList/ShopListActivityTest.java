/*
 * Three scenarios run over the shop screens for a terminal logged in with LicenseType.RETAIL. The
 * first opens the shop list with no cloud answering, starts the shop screen through
 * executeActivity and closes the list from the menu. The second serves a two-shop list from a
 * local HTTP server, raises the seller's shop access level and reloads him as current user through
 * the Hilt component, then reads the names the list box shows. The third fills the shop's address
 * fields in the database, renames the shop on the shop screen and checks that the save reaches the
 * licence server and that its refusal is shown.
 */
package icg.android.shopList;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.controls.MainMenu;
import icg.android.controls.editColumn.EditColumn;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Provider;

import icg.android.controls.listBox.ScrollListBox;
import icg.android.database.models.user.User;
import icg.android.database.models.user.UserLoader;
import icg.android.database.services.seller.DaoSeller;

import icg.android.shop.ShopActivity;
import icg.android.start.R;
import icg.guice.HiltApplication;
import icg.testing.Cloud;
import icg.cloud.messages.MsgCloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.validation.LicenseValidator;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import standin.LicenseServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop list comes from the cloud (offline: the screen says so), with the shops the seller reaches; a shop opens
 * in the shop screen; closing tells the caller whether a save asks for a synchronisation. A shop renamed and saved goes
 * to the licence server the terminal's setting names; its stand-in refuses, and the shop screen says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ShopListActivityTest {

    @Test
    public void opensAShopAndClosesWithTheSyncFlag() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopListActivity.class);
        intent.putExtra("isConfiguration", true);
        ShopListActivity activity = Terminal.start(ShopListActivity.class, intent).get();
        // Idles up to 20 rounds until some message is shown; the assertion fails if none appears.
        for (int i = 0; i < 20 && Screens.shownMessage(activity) == null; i++) Terminal.idle();
        assertNotNull(Screens.shownMessage(activity));

        // Robolectric records the intent of the activity started with code 140 and the shop id
        // instead of running it, so getNextStartedActivity returns it for inspection.
        activity.executeActivity(140, Terminal.SHOP);
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(Terminal.SHOP, shop.getIntExtra("shopId", 0));

        // Menu option 1 closes the list; the default of true in getBooleanExtra makes a missing
        // mustSync extra fail the check just as a true one would.
        activity.onMenuSelected(null, 1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("mustSync", true));
    }

    /** A seller who works with all the company's shops sees the other shops the cloud lists, not only his own. */
    @Test
    public void sellerOfAllShopsSeesTheOtherShops() throws Exception {
        ShopList list = new ShopList();
        for (int shopId = 1; shopId <= 2; shopId++) {
            Shop shop = new Shop();
            shop.shopId = shopId;
            shop.setName(shopId == 1 ? "Test shop" : "Harbour shop");
            list.getList().add(shop);
        }
        // The server returns the serialized list only for paths ending in /loadShopList and an
        // empty body for every other path.
        byte[] shops = list.serialize().getBytes(StandardCharsets.UTF_8);
        HttpServer cloud = Cloud.start((path, body) -> path.endsWith("/loadShopList") ? shops : new byte[0]);
        try {
            SaleStart.loggedIn(LicenseType.RETAIL);
            Terminal.cloudAt(cloud.getAddress());
            // the seller reaches every shop (2), as the sync left him; he logs in again, as seller selection loads him
            Terminal.database().execSQL("UPDATE Seller SET ShopLevelAccess = 2 WHERE SellerId = " + Terminal.SELLER);
            // Takes the User from the provider held in the generated component's field
            // getSingletonComponentProvider and reloads it for the seller, so the raised access
            // level is what the list reads; renaming that generated field breaks this lookup.
            Object component = ((HiltApplication) RuntimeEnvironment.getApplication()).generatedComponent();
            Field provider = component.getClass().getDeclaredField("getSingletonComponentProvider");
            provider.setAccessible(true);
            new UserLoader((User) ((Provider<?>) provider.get(component)).get(), new DaoSeller()).loadCurrentUser(Terminal.SELLER, "Anna", 1);

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopListActivity.class);
            intent.putExtra("isConfiguration", true);
            ShopListActivity activity = Terminal.start(ShopListActivity.class, intent).get();
            // listBox is private in ShopListFrame and is read from the frame with id R.id.frame.
            Field listBox = ShopListFrame.class.getDeclaredField("listBox");
            listBox.setAccessible(true);
            ScrollListBox shown = (ScrollListBox) listBox.get(activity.findViewById(R.id.frame));
            // Shops load asynchronously; the test waits until the list box holds any value.
            SaleStart.waitFor(() -> !shown.getValues().isEmpty());

            List<String> names = new ArrayList<>();
            for (Object shop : shown.getValues())
                names.add(((Shop) shop).getName());
            assertEquals(2, names.size());
            assertTrue(names.contains("Harbour shop"));
        } finally {
            // Runs even when an assertion fails, stopping the server with no delay so that it does
            // not outlive the test.
            cloud.stop(0);
        }
    }

    @Test
    public void aShopSavedGoesToTheLicenceServerWhichRefuses() throws Exception {
        // A thread-safe list, since requests may be added from the server's thread while the test
        // polls it.
        List<String> asked = new CopyOnWriteArrayList<>();
        LicenseServer licenseServer = Terminal.licenseServer(asked);
        try {
            IConfiguration configuration = SaleStart.loggedIn(LicenseType.RETAIL);
            // Updates every Shop row, as there is no WHERE clause, and configuration.load()
            // re-reads them, so the shop screen opens with these fields filled.
            Terminal.database().execSQL("UPDATE Shop SET Address = 'Main St 1', PostalCode = '08001', City = 'Barcelona', State = 'B',"
                    + " Phone = '930000000', Email = 'shop@example.com'");
            configuration.load();
            ShopActivity activity = Terminal.start(ShopActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class)).get();

            // Touching the name box at (5, 5) before setting its text mirrors a user tap that
            // focuses it.
            EditText name = Shown.view(activity, EditColumn.class).getEditText(1);
            Screens.touch(name, 5, 5);
            name.setText("Corner shop");
            Screens.touchMenu(activity, MainMenu.ACCEPT);
            // Two bounded waits: first until the server is asked anything, then until a message
            // shows; neither fails by itself, and the assertions below report any timeout.
            for (int i = 0; i < 20 && asked.isEmpty(); i++) Terminal.idle();
            for (int i = 0; i < 20 && Screens.shownMessage(activity) == null; i++) Terminal.idle();

            // Exactly one request is allowed, ending in /updateShop; the list's text becomes the
            // failure message.
            assertTrue(asked.toString(), asked.size() == 1 && asked.get(0).endsWith("/updateShop"));
            assertTrue(Screens.shownMessage(activity), Screens.shownMessage(activity).contains(MsgCloud.getMessage("ServerError")));
        } finally {
            licenseServer.stop();
            // Clears the licence server system property so that it does not outlive this test.
            System.clearProperty(LicenseValidator.LICENSE_SERVER_PROPERTY);
        }
    }
}
