package icg.android.selfCheckout;

import icg.android.selfQuiosk.SelfQuioskActivity;
import icg.android.selfQuiosk.SelfQuioskActivityTest;
import icg.testing.Terminal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The bagging-scale check of the self-checkout. A scanned product joins the sale only when the weight put in
 * the bagging area matches its taught weight within its tolerance; a heavier load is refused, and a
 * scan before the last product is placed is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfCheckoutControllerTest {

    private static SelfQuioskActivity scanned() throws Exception {
        SelfQuioskActivity kiosk = SelfQuioskActivityTest.startSelfCheckout();
        SelfQuioskActivityTest.weigh(kiosk, "0");
        kiosk.OnKeyboardReaded(new byte[0], SelfQuioskActivityTest.BAR_CODE);
        for (int i = 0; i < 10; i++)
            Terminal.idle();
        assertEquals(1, SelfQuioskActivityTest.checkoutOf(kiosk).getCurrentState());
        return kiosk;
    }

    @Test
    public void weightWithinToleranceIsAccepted() throws Exception {
        SelfQuioskActivity kiosk = scanned();
        // 0.240 kg: 4% under the taught 0.250 kg
        SelfQuioskActivityTest.weigh(kiosk, "0.240");
        assertEquals(1, SelfQuioskActivityTest.saleOf(kiosk).getLines().size());
        assertEquals(11, SelfQuioskActivityTest.checkoutOf(kiosk).getCurrentState());
    }

    @Test
    public void heavierWeightKeepsTheProductOut() throws Exception {
        SelfQuioskActivity kiosk = scanned();
        SelfQuioskActivityTest.weigh(kiosk, "0.400");
        // more on the scale than the product weighs: the excess is reported and the product stays out
        assertEquals(3, SelfQuioskActivityTest.checkoutOf(kiosk).getCurrentState());
        assertEquals(0, SelfQuioskActivityTest.saleOf(kiosk).getLines().size());
    }

    @Test
    public void scanBeforePlacingIsRefused() throws Exception {
        SelfQuioskActivity kiosk = scanned();
        kiosk.OnKeyboardReaded(new byte[0], SelfQuioskActivityTest.BAR_CODE);
        for (int i = 0; i < 5; i++)
            Terminal.idle();
        SelfQuioskActivityTest.weigh(kiosk, "0.250");
        // the second scan counted for nothing: one unit joined the sale
        assertEquals(1, SelfQuioskActivityTest.saleOf(kiosk).getLines().size());
        assertEquals(1.0, SelfQuioskActivityTest.saleOf(kiosk).getLines().get(0).getUnits(), 0.0001);
    }
}
