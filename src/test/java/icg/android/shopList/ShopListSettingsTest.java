/*
 * Each test calls openShop to build one shop and serve it from a local HTTP server, which answers
 * the list load, the shop load and group saves. openShop then logs in, opens the shop list and
 * waits for the editor's current shop. A settings screen is launched from the list, its recorded
 * intent is started as a real activity and filled in through its frame. The screen is accepted and
 * closeInto feeds its result back to the list. Assertions then read the list controller's shop
 * editor and current shop configuration, while the server records every request path in requests
 * and the last saved group in savedGroup.
 */
package icg.android.shopList;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ScrollView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.controls.MainMenu;
import icg.android.customSelections.NameFrame;
import icg.android.ftp.FtpConfigActivity;
import icg.android.ftp.FtpConfigFrame;
import icg.android.posList.customViewer.ViewerField;
import icg.android.shopList.booleanPopup.BooleanPopup;
import icg.android.shopList.shopViewer.ShopPart;
import icg.android.shopList.shopViewer.ShopPartCustomer;
import icg.android.shopList.shopViewer.ShopPartOmnichannel;
import icg.android.shopGroup.ShopGroupActivity;
import icg.android.taxAssignment.TaxAssignmentActivity;
import icg.android.taxAssignment.TaxAssignmentFrame;
import icg.cloud.messages.MsgCloud;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.ftp.FtpInfo;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopConfiguration;
import icg.tpv.entities.shop.ShopEntity;
import icg.tpv.entities.shop.ShopGroup;
import icg.tpv.entities.shop.ShopList;
import icg.tpv.entities.tax.DefaultShopTax;

import org.junit.After;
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
 * The screens the shop list opens for the shop the cloud loads, each from the extras the list passes to the
 * result it reads back: the documents' FTP server, the default taxes, and the shop's group saved or deleted in the
 * cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ShopListSettingsTest {

    /**
     * Group id of the loaded shop; the delete test passes it to the group screen and expects it in
     * the delete request.
     */
    private static final int NORTH = 3;

    /**
     * Filled from the server's thread, hence a thread-safe list; savedGroup is volatile for the
     * same reason.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer cloud;
    private volatile String savedGroup;

    @After
    public void stopCloud() {
        // cloud stays null when a test fails before openShop starts the server.
        if (cloud != null)
            cloud.stop(0);
    }

    /**
     * The shop list with the terminal's shop loaded from the cloud: in group North, with VAT 10% and a surcharge on sales,
     * and the settings given.
     */
    private ShopListActivity openShop(SystemParameterRecord... settings) throws Exception {
        Shop shop = new Shop();
        shop.shopId = Terminal.SHOP;
        shop.setName("Test shop");
        shop.shopGroupId = NORTH;
        shop.setShopGroupName("North");
        // Two default sale taxes at positions 1 and 2: the first with id Terminal.TAX, the second
        // with id 3.
        shop.getDefaultSaleTaxes().add(defaultTax(Terminal.TAX, "VAT 10%", 10, 1));
        shop.getDefaultSaleTaxes().add(defaultTax(3, "Surcharge", 5.2, 2));
        // Settings are added as raw parameters, so a test can preset one, as the loyalty test
        // does.
        shop.getParameters().addAll(List.of(settings));
        ShopList list = new ShopList();
        list.getList().add(shop);
        // The list load and the single-shop load use different wrappers: ShopList for
        // /loadShopList and ShopEntity for /loadShop.
        ShopEntity entity = new ShopEntity();
        entity.shop = shop;
        byte[] shops = list.serialize().getBytes(StandardCharsets.UTF_8);
        byte[] loaded = entity.serialize().getBytes(StandardCharsets.UTF_8);
        // Chooses the reply by path suffix. For /saveShopGroup it records the xmlShopGroup form
        // field and answers 7, which the new-group test later finds as the shop's group id; any
        // other path gets an empty body.
        cloud = Cloud.start(requests, (path, body) -> {
            if (path.endsWith("/loadShopList")) return shops;
            if (path.endsWith("/loadShop")) return loaded;
            if (!path.endsWith("/saveShopGroup")) return new byte[0];
            savedGroup = Cloud.form(body).get("xmlShopGroup");
            return "7".getBytes(StandardCharsets.UTF_8);
        });
        SaleStart.loggedIn(LicenseType.RETAIL);
        Terminal.cloudAt(cloud.getAddress());
        // Adds tax ids 2 and 3 locally, so the tax screen can offer them by name.
        Terminal.insert("Tax", "TaxId", 2, "Name", "VAT 21%", "Percentage", 21);
        Terminal.insert("Tax", "TaxId", 3, "Name", "Surcharge", "Percentage", 5.2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopListActivity.class);
        intent.putExtra("isConfiguration", true);
        ShopListActivity activity = Terminal.start(ShopListActivity.class, intent).get();
        // The shop loads asynchronously; a test starts only once the editor holds it.
        SaleStart.waitFor(() -> activity.controller.getShopEditor().getCurrentShop() != null);
        return activity;
    }

    private static DefaultShopTax defaultTax(int taxId, String name, double percentage, int position) {
        DefaultShopTax tax = new DefaultShopTax();
        tax.taxId = taxId;
        tax.name = name;
        tax.percentage = percentage;
        tax.position = position;
        tax.type = 1;
        return tax;
    }

    /** Hands the screen's result back to the list, as Android does when the screen closes. */
    private static void closeInto(ShopListActivity list, Intent opened, Activity screen) {
        // Requires the screen to have finished with RESULT_OK, then hands its result intent to the
        // list under the intent the list started, which runs the list's result handling.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(list).receiveResult(opened, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    @Test
    public void theDocumentsFtpServerIsTypedAndKeptForTheShop() throws Exception {
        ShopListActivity list = openShop();
        // The recorded FTP intent is started as is, so the screen gets exactly the extras the list
        // put in.
        list.showFtpConfiguration();
        Intent opened = shadowOf(list).getNextStartedActivity();
        FtpConfigActivity screen = Terminal.start(FtpConfigActivity.class, opened).get();
        FtpConfigFrame frame = Shown.view(screen, FtpConfigFrame.class);

        Screens.type(screen, frame.getViewById(FtpConfigFrame.SERVER_URL), "ftp.example.com");
        Screens.type(screen, frame.getViewById(FtpConfigFrame.PORT), "2121");
        Screens.type(screen, frame.getViewById(FtpConfigFrame.USER), "shop");
        Screens.type(screen, frame.getViewById(FtpConfigFrame.PASSWORD), "secret");
        Screens.type(screen, frame.getViewById(FtpConfigFrame.PATH), "/documents");
        Screens.touch(frame.getViewById(FtpConfigFrame.SECURE));
        // touchMenu's boolean must be true for ACCEPT; the new-group test shows it is false for
        // DELETE.
        assertTrue(Screens.touchMenu(screen, MainMenu.ACCEPT));
        closeInto(list, opened, screen);

        FtpInfo kept = list.controller.getCurrentShopConfiguration().documentFTP;
        assertEquals("ftp.example.com", kept.serverURL);
        // The port typed as text comes back as the int 2121.
        assertEquals(2121, kept.serverPort);
        assertEquals("shop", kept.user);
        assertEquals("secret", kept.password);
        assertEquals("/documents", kept.path);
        assertTrue(kept.isSecure);
        // The returned FTP settings mark the list's editor as modified.
        assertTrue(list.controller.getShopEditor().isModified());
    }

    /** A shop whose cloud loyalty account is made keeps that setting when another one, the documents' FTP server, is changed. */
    @Test
    public void theLoyaltyAccountSettingIsKeptWhenTheFtpServerChanges() throws Exception {
        ShopListActivity list = openShop(SystemParameterRecord.getBooleanParameter(300, true));
        list.showFtpConfiguration();
        Intent opened = shadowOf(list).getNextStartedActivity();
        FtpConfigActivity screen = Terminal.start(FtpConfigActivity.class, opened).get();
        Screens.type(screen, Shown.view(screen, FtpConfigFrame.class).getViewById(FtpConfigFrame.SERVER_URL), "ftp.example.com");
        assertTrue(Screens.touchMenu(screen, MainMenu.ACCEPT));
        closeInto(list, opened, screen);

        // A fresh ShopConfiguration is decoded from the shop's parameter list, so the check sees
        // what the shop carries rather than the controller's configuration object.
        ShopConfiguration saved = new ShopConfiguration();
        saved.decodeParameters(list.controller.getShopEditor().getCurrentShop().getParameters());
        assertEquals("ftp.example.com", saved.documentFTP.serverURL);
        assertTrue(saved.isHioPosLoyaltyConfigured);
    }

    /** The sale taxes: the first is removed, the one left replaced, and one added after it, each numbered by its place. */
    @Test
    public void theSaleTaxesAreRemovedReplacedAndAdded() throws Exception {
        ShopListActivity list = openShop();
        // Code 1 with the shop's default sale taxes seeds the tax screen, which shows each one as
        // its name, two spaces and its percentage, with 5.2 kept as 5.2%.
        list.executeTaxAssignmentActivity(1, list.controller.getShopEditor().getCurrentShop().getDefaultSaleTaxes());
        Intent opened = shadowOf(list).getNextStartedActivity();
        TaxAssignmentActivity screen = Terminal.start(TaxAssignmentActivity.class, opened).get();
        TaxAssignmentFrame frame = Shown.view(screen, TaxAssignmentFrame.class);
        assertEquals("VAT 10%  10%", frame.getComboBoxValue(1));
        assertEquals("Surcharge  5.2%", frame.getComboBoxValue(2));

        choose(screen, frame, 1, "Remove");
        choose(screen, frame, 1, "VAT 21%");
        choose(screen, frame, 2, "Surcharge");
        assertTrue(Screens.touchMenu(screen, MainMenu.ACCEPT));
        closeInto(list, opened, screen);

        List<String> taxes = new ArrayList<>();
        for (DefaultShopTax tax : list.controller.getShopEditor().getCurrentShop().getDefaultSaleTaxes())
            taxes.add(tax.position + " " + tax.taxId + " " + tax.name + " " + tax.type);
        // Each entry is written as position, tax id, name and type, so "1 2 VAT 21% 1" means tax 2
        // at position 1 with type 1.
        assertEquals(List.of("1 2 VAT 21% 1", "2 3 Surcharge 1"), taxes);
    }

    /** Touches the tax box and the option of the tax selector it opens. */
    private static void choose(TaxAssignmentActivity screen, TaxAssignmentFrame frame, int box, String option) {
        // The option is searched for in the whole window's view tree, so it is found wherever the
        // selector shows it.
        Screens.touch(frame.getViewById(box));
        Screens.touch(Screens.findText(screen.getWindow().getDecorView(), option));
    }

    /** Omnichannel sales turned off on their row leave the shop's invoicing by QR, turned on before, as it was. */
    @Test
    public void omnichannelTurnedOffKeepsTheInvoiceByQr() throws Exception {
        ShopListActivity list = openShop();
        // Row 82 of the customer part is answered Yes before row 91 of the omnichannel part is
        // answered No; the No must not change the invoiceUsingQr value the Yes left.
        answer(list, ShopPartCustomer.class, 82, "Yes");
        answer(list, ShopPartOmnichannel.class, 91, "No");

        assertFalse(list.controller.getCurrentShopConfiguration().isOmnichannelAllowed);
        assertTrue(list.controller.getShopEditor().getCurrentShop().serialize().contains("<invoiceUsingQr>true</invoiceUsingQr>"));
    }

    /** Scrolls the part of the shop viewer into view, touches the check of its row and the answer of the popup it opens. */
    @SuppressWarnings("unchecked")
    private static void answer(ShopListActivity list, Class<? extends ShopPart> type, int row, String answer) throws Exception {
        ShopPart part = Shown.view(list, type);
        ((ScrollView) part.getParent().getParent()).scrollTo(0, part.getTop());
        // The part is drawn once into an offscreen bitmap of its own size, so the check positions
        // read next come from a drawn part.
        part.draw(new Canvas(Bitmap.createBitmap(part.getWidth(), part.getHeight(), Bitmap.Config.ARGB_8888)));
        // fields is private in ShopPart; every field whose fieldType equals row is touched 5 px
        // inside its check.
        Field fields = ShopPart.class.getDeclaredField("fields");
        fields.setAccessible(true);
        for (ViewerField field : (List<ViewerField>) fields.get(part))
            if (field.fieldType == row)
                Screens.touch(part, field.pxCheck + 5, field.pyCheck + 5);
        // The answer is looked up through MsgCloud, so it matches the label the popup shows.
        Screens.touch(Screens.findText(Shown.view(list, BooleanPopup.class), MsgCloud.getMessage(answer)));
    }

    @Test
    public void aNewGroupIsSavedInTheCloudAndGivenToTheShop() throws Exception {
        ShopListActivity list = openShop();
        // Code 148 with a null group opens the group screen for a new group, where touching DELETE
        // returns false.
        list.executeActivity(148, null);
        Intent opened = shadowOf(list).getNextStartedActivity();
        ShopGroupActivity screen = Terminal.start(ShopGroupActivity.class, opened).get();
        assertFalse(Screens.touchMenu(screen, MainMenu.DELETE));

        Screens.type(screen, Shown.view(screen, NameFrame.class).getViewById(1), "South");
        assertTrue(Screens.touchMenu(screen, MainMenu.ACCEPT));
        // The save goes to the server asynchronously, and the screen finishes only after the
        // reply.
        SaleStart.waitFor(screen::isFinishing);
        ShopGroup sent = XMLSerializable.parse(ShopGroup.class, savedGroup);
        // The group sent carries id 0 and the typed name; the 7 the server replied becomes the
        // shop's group id once the result reaches the list.
        assertEquals(0, sent.shopGroupId);
        assertEquals("South", sent.getName());
        closeInto(list, opened, screen);

        Shop shop = list.controller.getShopEditor().getCurrentShop();
        assertEquals(7, shop.shopGroupId);
        assertEquals("South", shop.getShopGroupName());
    }

    @Test
    public void theShopsGroupIsDeletedInTheCloudAndTakenFromTheShop() throws Exception {
        ShopListActivity list = openShop();
        ShopGroup north = new ShopGroup();
        north.shopGroupId = NORTH;
        north.setName("North");
        // Passing the North group opens the screen on that existing group, so DELETE is accepted.
        list.executeActivity(148, north);
        Intent opened = shadowOf(list).getNextStartedActivity();
        ShopGroupActivity screen = Terminal.start(ShopGroupActivity.class, opened).get();

        assertTrue(Screens.touchMenu(screen, MainMenu.DELETE));
        SaleStart.waitFor(screen::isFinishing);
        // The last request to deleteShopGroup must end with the group's id in its form data.
        assertTrue(Cloud.lastRequest(requests, "/cloud/config/deleteShopGroup").endsWith("shopGroupId=" + NORTH));
        closeInto(list, opened, screen);

        Shop shop = list.controller.getShopEditor().getCurrentShop();
        // After the result, the shop has group id 0 and an empty group name.
        assertEquals(0, shop.shopGroupId);
        assertEquals("", shop.getShopGroupName());
    }
}
