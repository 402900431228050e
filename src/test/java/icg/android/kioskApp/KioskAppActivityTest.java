/*
 * Exercises the kiosk screen on a kiosk-type terminal with serie K1 for document type 1. The tests
 * cover ordering and paying a product, opening the cart, browsing the offered family, loading a
 * prepaid card, taking a fiscal id, and the cover pictures. startKiosk and startConfiguredKiosk
 * are the shared setup; the second must run after the terminal is configured, since it only adds
 * the serie, sets the static portrait size and starts the activity. The cover tests write PNG
 * pictures into the app's files folder and tell which one the start frame shows by its pixel
 * width, advancing time on the main looper.
 */
package icg.android.kioskApp;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.start.R;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardType;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.shop.PosConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A customer orders a product at the kiosk and pays it; the sale is numbered and kept closed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp-port")
public class KioskAppActivityTest {

    /** The kiosk as the start leaves it: a portrait screen measured, a configured terminal with a ticket serie. */
    static KioskAppActivity startKiosk() throws Exception {
        Terminal.configured(LicenseType.KIOSK);
        return startConfiguredKiosk();
    }

    /** The kiosk on a terminal already configured (Terminal.configured and any rows of the test's own). */
    public static KioskAppActivity startConfiguredKiosk() throws Exception {
        // The static screen fields are set to the portrait size that the @Config qualifiers
        // declare, before the activity is started.
        ScreenHelper.screenWidth = 1080;
        ScreenHelper.screenHeight = 1920;
        ScreenHelper.isHorizontal = false;
        Terminal.insert("DocumentType", "DocumentTypeId", 1, "Name", "Ticket", "Kind", 1);
        // K1 is the serie that the paid sale is later expected to carry.
        Terminal.insert("Serie", "PosId", Terminal.POS, "DocumentTypeId", 1, "Serie", "K1", "SerieId", 1);
        return Terminal.start(KioskAppActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KioskAppActivity.class)).get();
    }

    @Test
    public void orderedProductIsPaidAndSaved() throws Exception {
        KioskAppActivity kiosk = startKiosk();

        // A sale is started first; the product line is then added to that current document and
        // counted after idling.
        kiosk.controller.newSale();
        kiosk.controller.addProduct(Terminal.PRODUCT, Terminal.PRODUCT_SIZE);
        Terminal.idle();
        assertEquals(1, kiosk.controller.getCurrentDocument().getLines().size());

        assertTrue(kiosk.controller.totalizeWithCustomPaymentMean(Terminal.CASH));
        Terminal.idle();

        // There is only one sale. 1.5 is one unit at the product's price, number 1 is the first in
        // serie K1, and IsClosed 1 marks it finished.
        try (Cursor sale = Terminal.database().query("SELECT NetAmount, Serie, Number, IsClosed FROM Sale")) {
            assertTrue(sale.moveToFirst());
            assertEquals(1.5, sale.getDouble(0), 0.001);
            assertEquals("K1", sale.getString(1));
            assertEquals(1, sale.getInt(2));
            assertEquals(1, sale.getInt(3));
        }
    }

    @Test
    public void theOrderOpensWithItsLine() throws Exception {
        KioskAppActivity kiosk = startKiosk();
        kiosk.controller.newSale();
        kiosk.controller.addProduct(Terminal.PRODUCT, Terminal.PRODUCT_SIZE);
        Terminal.idle();

        // the customer opens the order with the cart's button: its lines are grouped before they show
        Screens.touch(kiosk.surface, kiosk.surface.receiptButton.getBounds());

        // No message shown means grouping the lines raised no error; the line count must also
        // still be one.
        assertNull(Screens.shownMessage(kiosk));
        assertEquals(1, kiosk.controller.getCurrentDocument().getLines().size());
    }

    @Test
    public void touchingTheStartScreenOffersTheProducts() throws Exception {
        // This test configures the terminal itself so that it can add the tea, kiosk family and
        // pictures before the kiosk starts.
        Terminal.configured(LicenseType.KIOSK);
        SaleStart.product(3, "Tea", 1.2);
        // the family offered at kiosks; a kiosk shows only products with a picture
        Terminal.insert("ShopKioskFamily", "FamilyId", Terminal.FAMILY, "ShopId", Terminal.SHOP);
        // Every product is made type 1 and not sold by weight, and every size is not discontinued,
        // so both products qualify for the list.
        Terminal.database().execSQL("UPDATE Product SET ProductType = 1, IsSoldByWeight = 0");
        Terminal.database().execSQL("UPDATE ProductSize SET IsDiscontinued = 0");
        // A one-byte image row per product is enough to give both of them a picture.
        for (int product : new int[]{Terminal.PRODUCT, 3})
            Terminal.database().execSQL("INSERT INTO ProductImage (ProductId, Image) VALUES (?, ?)", new Object[]{product, new byte[]{1}});
        KioskAppActivity kiosk = startConfiguredKiosk();

        // 540, 960 is the centre of the 1080x1920 screen; touching the start screen there opens
        // the product list.
        Screens.touch(kiosk.surface, 540, 960);
        SaleStart.waitFor(() -> kiosk.surface.productListBox.isVisible() && !kiosk.surface.productListBox.getDataSource().isEmpty());
        // The price checks depend on list order: the default product at 1.50 comes before the tea
        // at 1.20.
        assertEquals(2, kiosk.surface.productListBox.getDataSource().size());
        // each with its price
        List<FamilyProduct> offered = kiosk.surface.productListBox.getDataSource();
        assertEquals(0, new BigDecimal("1.50").compareTo(offered.get(0).getPrice()));
        assertEquals(0, new BigDecimal("1.20").compareTo(offered.get(1).getPrice()));

        // the customer touches the first product's cell
        Rect products = kiosk.surface.productListBox.getBounds();
        // A point 100 px inside the list's top-left corner lands in the first cell, so the line
        // added must be Terminal.PRODUCT.
        Screens.touch(kiosk.surface, products.left + 100, products.top + 100);
        SaleStart.waitFor(() -> !kiosk.controller.getCurrentDocument().getLines().isEmpty());
        assertEquals(1, kiosk.controller.getCurrentDocument().getLines().size());
        assertEquals(Terminal.PRODUCT, kiosk.controller.getCurrentDocument().getLines().get(0).productId);
    }

    /** A customer shows a prepaid card and touches Load balance: the amount to load is asked and no balance is spent. */
    @Test
    public void prepaidCardIsLoadedWithItsOwnButton() throws Exception {
        KioskAppActivity kiosk = startKiosk();
        LoyaltyCardType type = new LoyaltyCardType();
        // The type is marked prepaid by setting the private isPrepaid field through reflection.
        Field prepaid = LoyaltyCardType.class.getDeclaredField("isPrepaid");
        prepaid.setAccessible(true);
        prepaid.setBoolean(type, true);
        LoyaltyCard card = new LoyaltyCard();
        card.setAlias("40001234");
        // A positive balance is given so that the test shows the button loads the card instead of
        // spending the balance.
        card.setBalance(new BigDecimal("5.00"));
        card.setLoyaltyCardType(type);

        // the card the customer showed, as the cloud answers it
        kiosk.onLoyaltyCardLoaded(card, false);
        Terminal.idle();
        View dialog = kiosk.findViewById(R.id.loyaltyCardInfoDialog);
        // View 108 inside the card dialog is the button touched; the asserts show what it does.
        Screens.touch(dialog.findViewById(108));

        // keyboardPopup is private and is read through reflection to see whether the amount is
        // being asked.
        Field popup = KioskAppActivity.class.getDeclaredField("keyboardPopup");
        popup.setAccessible(true);
        assertTrue(((KeyboardPopup) popup.get(kiosk)).isVisible());
        // No started activity means the button opened no other screen; the amount is asked in the
        // popup instead.
        assertNull(shadowOf(kiosk).getNextStartedActivity());
    }

    /** At a Spanish kiosk a customer types a company's fiscal id (letter, seven digits, control): it is taken for the order. */
    @Test
    public void companyFiscalIdTypedIsTaken() throws Exception {
        KioskAppActivity kiosk = startKiosk();
        kiosk.controller.newSale();

        // showKeyboardInput starts the keyboard screen; its OK result carrying the id is fed back
        // as if it had been typed there.
        kiosk.showKeyboardInput(2);
        shadowOf(kiosk).receiveResult(shadowOf(kiosk).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("value", "B12345674"));
        Terminal.idle();

        // The id is taken when the document's header gets a customer holding exactly that fiscal
        // id.
        assertNotNull(kiosk.controller.getCurrentDocument().getHeader().getCustomer());
        assertEquals("B12345674", kiosk.controller.getCurrentDocument().getHeader().getCustomer().getFiscalId());
    }

    /** The cover as a sequence of three pictures, 1, 2 and 3 px wide, shown 5 s each. */
    private static IConfiguration coverPictures(KioskAppActivity kiosk) throws Exception {
        IConfiguration configuration = kiosk.getConfiguration();
        // The files folder path is set on the configuration so that the picture names written
        // below can be found there.
        configuration.setInternalFilesDirPath(kiosk.getFilesDir().getAbsolutePath());
        File folder = new File(kiosk.getFilesDir(), "kioskResources");
        folder.mkdirs();
        PosConfiguration cover = configuration.getPosConfiguration();
        // Each picture is width x 1 px and named after its width, so shownWidth tells which one is
        // on screen.
        for (int width = 1; width <= 3; width++) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, width + ".png"))) {
                Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            cover.getCoverImageSequence().add(width + ".png");
        }
        cover.coverImageSequenceInterval = 5;
        cover.coverMode = PosConfiguration.COVER_MODE_IMAGE_SEQUENCE;
        return configuration;
    }

    private static int shownWidth(View frame) {
        // Reads the bitmap width of the frame's first child image. The cast chain fails if that
        // child is not an ImageView holding a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) ((ViewGroup) frame).getChildAt(0)).getDrawable()).getBitmap().getWidth();
    }

    /** The cover set again shows the next picture each 5 s, and a single picture set later stays. */
    private static void coverSetAgain(View frame, Runnable setCover, IConfiguration configuration) {
        // Setting the cover twice moves on from picture 1 to picture 2, so setting it again
        // continues the sequence instead of restarting it. Five seconds later picture 3 shows.
        setCover.run();
        setCover.run();
        assertEquals(2, shownWidth(frame));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(3, shownWidth(frame));

        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        Bitmap.createBitmap(7, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, picture);
        // A 7 px single image replaces the sequence. After 10 s, two intervals, it must still
        // show, so the old sequence timer no longer switches pictures.
        configuration.getPosConfiguration().coverImage = picture.toByteArray();
        configuration.getPosConfiguration().coverMode = PosConfiguration.COVER_MODE_ONE_IMAGE;
        setCover.run();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(7, shownWidth(frame));
    }

    @Test
    public void rKioskCoverPicturesKeepTheirPaceWhenSetAgain() throws Exception {
        Terminal.configured(LicenseType.RKIOSK);
        KioskAppActivity kiosk = startConfiguredKiosk();
        IConfiguration configuration = coverPictures(kiosk);
        // The rKiosk frame gets the configuration directly through setData.
        coverSetAgain(kiosk.rKioskStartFrame, () -> kiosk.rKioskStartFrame.setData(configuration), configuration);
    }

    @Test
    public void selfCheckoutCoverPicturesKeepTheirPaceWhenTheConfigurationIsReloaded() throws Exception {
        Terminal.configured(LicenseType.SELF_CHECKOUT);
        KioskAppActivity kiosk = startConfiguredKiosk();
        IConfiguration configuration = coverPictures(kiosk);
        // The self-checkout frame is refreshed through the activity's configuration update instead
        // of a direct set.
        coverSetAgain(kiosk.selfCheckoutStartFrame, kiosk::updateSelfCheckoutConfiguration, configuration);
    }

    /** The cover set again with one picture, the third being next, shows that picture. */
    private static void coverSetAgainWithFewerPictures(View frame, Runnable setCover, IConfiguration configuration) {
        setCover.run();
        setCover.run();
        // After two sets picture 3 is next. Removing entries 1 and 2 leaves only 1.png, so the
        // next index lies past the end and the frame must fall back to the one picture left.
        configuration.getPosConfiguration().getCoverImageSequence().subList(1, 3).clear();
        setCover.run();
        assertEquals(1, shownWidth(frame));
    }

    @Test
    public void rKioskCoverWithFewerPicturesIsShownWhenSetAgain() throws Exception {
        Terminal.configured(LicenseType.RKIOSK);
        KioskAppActivity kiosk = startConfiguredKiosk();
        IConfiguration configuration = coverPictures(kiosk);
        // The same shrink case is run for each start frame, each through its own way of setting
        // the cover.
        coverSetAgainWithFewerPictures(kiosk.rKioskStartFrame, () -> kiosk.rKioskStartFrame.setData(configuration), configuration);
    }

    @Test
    public void selfCheckoutCoverWithFewerPicturesIsShownWhenTheConfigurationIsReloaded() throws Exception {
        Terminal.configured(LicenseType.SELF_CHECKOUT);
        KioskAppActivity kiosk = startConfiguredKiosk();
        IConfiguration configuration = coverPictures(kiosk);
        coverSetAgainWithFewerPictures(kiosk.selfCheckoutStartFrame, kiosk::updateSelfCheckoutConfiguration, configuration);
    }
}
