package icg.android.selfCheckout.weightInput;

import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import java.math.BigDecimal;

import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.form.FormCheckBox;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A product scanned at the screen and weighed on the bagging scale shows its name and weight; the help asked
 * for on its check and the weight are kept for the self-checkout when the menu saves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class WeightInputActivityTest {

    @Test
    public void scannedProductKeepsTheWeighedWeight() throws Exception {
        Terminal.configured(LicenseType.KIOSK);
        Terminal.database().execSQL("UPDATE ProductSize SET BarCode = '8400000000017' WHERE ProductSizeId = 1");
        WeightInputActivity screen = Terminal.start(WeightInputActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WeightInputActivity.class)).get();

        // The scanner types the code on the screen.
        screen.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "8400000000017", KeyCharacterMap.VIRTUAL_KEYBOARD, 0));
        Terminal.idle();
        assertTrue(Screens.showsText(screen, "Coffee"));

        screen.controller.onWeightReceived(this, new BigDecimal("0.250"));
        Terminal.idle();
        assertTrue(Screens.showsText(screen, "0.250 kg"));

        // The help check spans the screen's width beyond its column; it is touched on its box, drawn at its left.
        FormCheckBox help = Shown.view(screen, FormCheckBox.class);
        Screens.touch(help, help.getHeight() / 2f, help.getHeight() / 2f);
        Screens.touchMenu(Shown.view(screen, MainMenuBase.class), MainMenu.ACCEPT);
        Terminal.idle();

        try (Cursor row = Terminal.database().query("SELECT Weight, NeedAssistance FROM ProductWeight WHERE BarCode = '8400000000017'")) {
            assertTrue(row.moveToFirst());
            assertEquals(0.25, row.getDouble(0), 0.0001);
            assertEquals(1, row.getInt(1));
        }
    }
}
