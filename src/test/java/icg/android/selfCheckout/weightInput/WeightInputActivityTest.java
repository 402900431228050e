package icg.android.selfCheckout.weightInput;

import android.content.Intent;
import android.database.Cursor;

import java.math.BigDecimal;

import icg.android.controls.MainMenu;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** D6: a scanned product, weighed on the bagging scale, keeps its weight for the self-checkout. */
@RunWith(RobolectricTestRunner.class)
public class WeightInputActivityTest {

    @Test
    public void scannedProductKeepsTheWeighedWeight() throws Exception {
        Terminal.configured(LicenseType.KIOSK);
        Terminal.database().execSQL("UPDATE ProductSize SET BarCode = '8400000000017' WHERE ProductSizeId = 1");
        WeightInputActivity screen = Terminal.start(WeightInputActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WeightInputActivity.class)).get();

        screen.OnKeyboardReaded(new byte[0], "8400000000017");
        Terminal.idle();
        assertTrue(screen.controller.hasProduct());
        assertEquals("Coffee", screen.controller.getInfo().productName);

        screen.controller.onWeightReceived(this, new BigDecimal("0.250"));
        screen.onMenuSelected(null, MainMenu.ACCEPT);
        Terminal.idle();

        try (Cursor row = Terminal.database().query("SELECT Weight FROM ProductWeight WHERE BarCode = '8400000000017'")) {
            assertTrue(row.moveToFirst());
            assertEquals(0.25, row.getDouble(0), 0.0001);
        }
    }
}
