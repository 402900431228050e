/*
 * Drives the RFID kiosk from a basket read to sale lines. The test sets up an RKIOSK licence,
 * takes the cloud offline with no connection listener, makes every product size sellable and
 * starts the kiosk. Reading the basket's tag opens a sale. The product service's answer, built by
 * coffeeTagged, goes to the sale controller's onRFIDLocateFinished, which adds one line; a second
 * identical answer leaves the line count at one.
 */
package icg.android.rquiosk;

import android.content.Intent;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.document.productLocator.ProductLocatorResult;
import icg.android.rfid.RFIDTag;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A basket put on the RFID reader starts a sale; each tag the product service identifies becomes one line,
 * and a tag read again adds nothing. (The product service is in the cloud: its answer is given here as it
 * arrives.)
 */
@RunWith(RobolectricTestRunner.class)
public class RQuioskActivityTest {

    /**
     * The only tag in the basket. Every answer from coffeeTagged carries the same value, so each
     * answer names the tag that was read.
     */
    private static final String TAG = "303600B20000004000003039";

    /**
     * Builds the answer for a found product: the seeded product and size, one unit. Each call
     * returns a new object, so the repeated answer in the test is a separate instance for the same
     * tag.
     */
    private static ProductLocatorResult coffeeTagged() {
        ProductLocatorResult result = new ProductLocatorResult();
        result.isProductFound = true;
        result.isProductSizeFound = true;
        result.productId = Terminal.PRODUCT;
        result.productSizeId = Terminal.PRODUCT_SIZE;
        result.units = BigDecimal.ONE;
        result.tag = TAG;
        return result;
    }

    @Test
    public void taggedBasketBecomesTheSale() throws Exception {
        // Robolectric's ShadowMediaPlayer needs media info for a source before it can be played.
        // Here every source reports a duration of 100 and no preparation delay, so the kiosk's
        // sounds can play under test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Terminal.configured(LicenseType.RKIOSK);
        // as the connection monitor reports the cloud
        ConnectionStatus.INSTANCE.setListener(null);
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
        // Clears the discontinued flag on every product size so the tagged product can be sold.
        Terminal.database().execSQL("UPDATE ProductSize SET IsDiscontinued = 0");
        RQuioskActivity kiosk = Terminal.start(RQuioskActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RQuioskActivity.class)).get();

        List<RFIDTag> basket = Collections.singletonList(new RFIDTag(TAG));
        kiosk.onRFIDTagsLoaded(basket, basket, true);
        // Waits a fixed ten idle rounds, not for a condition; the state and the sale are checked
        // only afterwards.
        for (int i = 0; i < 10; i++)
            Terminal.idle();
        assertEquals(100, kiosk.rQuioskController.getCurrentState());
        Document sale = kiosk.saleController.getCurrentDocument();
        assertNotNull(sale);

        // The basket is read again before the product service answers. The single line checked
        // afterwards shows this repeated read adds no line by itself.
        kiosk.onRFIDTagsLoaded(basket, basket, true);
        kiosk.saleController.onRFIDLocateFinished(coffeeTagged());
        Terminal.idle();
        assertEquals(1, sale.getLines().size());
        assertEquals(1.5, sale.getHeader().getNetAmount().doubleValue(), 0.001);

        // the same tag read again
        kiosk.saleController.onRFIDLocateFinished(coffeeTagged());
        Terminal.idle();
        assertEquals(1, sale.getLines().size());
    }
}
