package icg.android.selfQuiosk;

import android.content.Intent;

import java.math.BigDecimal;

import icg.android.selfCheckout.SelfCheckoutController;
import icg.android.start.R;
import icg.testing.Terminal;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;

/**
 * On the landscape self-checkout a customer scans a product and puts it in the bagging area; the scale confirms
 * its weight and the product joins the sale.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfQuioskActivityTest {

    public static final String BAR_CODE = "8400000000017";

    /** A self-checkout terminal whose coffee weighs 250 g (10% tolerance), its self-checkout screen started. */
    public static SelfQuioskActivity startSelfCheckout() throws Exception {
        // the kiosk's sounds play as on a device
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Terminal.configured(LicenseType.SELF_CHECKOUT);
        Terminal.database().execSQL("UPDATE ProductSize SET BarCode = '" + BAR_CODE + "', IsDiscontinued = 0 WHERE ProductSizeId = 1");
        Terminal.insert("ProductWeight", "BarCode", BAR_CODE, "Weight", 0.25, "WeightTolerance", 10, "NeedAssistance", 0,
                "SkipWeight", 0, "PackSoldProduct", 0, "SkipWeighingProcess", 0);
        Terminal.insert("DocumentType", "DocumentTypeId", 1, "Name", "Ticket", "Kind", 1);
        Terminal.insert("Serie", "PosId", Terminal.POS, "DocumentTypeId", 1, "Serie", "S1", "SerieId", 1);
        SelfQuioskActivity kiosk = Terminal.start(SelfQuioskActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelfQuioskActivity.class)).get();
        return kiosk;
    }

    /** The bagging scale reports the weight, long enough for it to settle. */
    public static void weigh(SelfQuioskActivity kiosk, String kilograms) throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            kiosk.checkoutController.onWeightReceived(kiosk, new BigDecimal(kilograms));
            Thread.sleep(100);
            Terminal.idle();
        }
    }

    public static SelfCheckoutController checkoutOf(SelfQuioskActivity kiosk) {
        return kiosk.checkoutController;
    }

    public static Document saleOf(SelfQuioskActivity kiosk) {
        return kiosk.saleController.getCurrentDocument();
    }

    @Test
    public void scannedAndBaggedProductJoinsTheSale() throws Exception {
        SelfQuioskActivity kiosk = startSelfCheckout();
        weigh(kiosk, "0");

        kiosk.OnKeyboardReaded(new byte[0], BAR_CODE);
        for (int i = 0; i < 10; i++)
            Terminal.idle();
        // waiting for the product in the bagging area
        assertEquals(1, kiosk.checkoutController.getCurrentState());
        assertEquals(0, kiosk.saleController.getCurrentDocument().getLines().size());

        weigh(kiosk, "0.250");
        assertEquals(1, kiosk.saleController.getCurrentDocument().getLines().size());
        assertEquals(1.5, kiosk.saleController.getCurrentDocument().getHeader().getNetAmount().doubleValue(), 0.001);
    }
}
