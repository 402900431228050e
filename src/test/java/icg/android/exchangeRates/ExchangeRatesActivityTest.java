/*
 * Adds a second currency, "Dollar", with rate 1.1 and opens ExchangeRatesActivity in configuration
 * mode on a landscape screen. It waits for the list to show the currency, touches it, types 1.085
 * on the number pad and confirms. The test then checks both the shown row text and the
 * ExchangeRate column stored for currency 2.
 */
package icg.android.exchangeRates;

import android.content.Intent;
import android.database.Cursor;

import icg.android.controls.NumericKeyboard;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The exchange rates of the configuration: the currencies are listed with their rate; the rate of the one touched is
 * typed on the number pad, saved, and shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExchangeRatesActivityTest {

    @Test
    public void savesTheRateTypedForTheCurrencyTouched() throws Exception {
        Terminal.configured(LicenseType.RETAIL);
        // The id 2 is what the final query reads back.
        Terminal.insert("Currency", "CurrencyId", 2, "Name", "Dollar", "IsoCode", "USD", "Initials", "$", "DecimalCount", 2, "ExchangeRate", 1.1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeRatesActivity.class).putExtra("isConfiguration", true);
        ExchangeRatesActivity screen = Terminal.start(ExchangeRatesActivity.class, intent).get();
        // The list may not be drawn right after the activity starts, so the test waits for the
        // name before checking the row's full text.
        SaleStart.waitFor(() -> Screens.showsText(screen, "Dollar"));
        // A row reads: name, two spaces, initials in brackets, two spaces, rate.
        assertTrue(Screens.showsText(screen, "Dollar  ($)  1.1"));

        Screens.touch(Screens.findText(screen.getWindow().getDecorView(), "Dollar"));
        // Keys are pressed one at a time; INTRO ends the entry and leads to the save.
        Screens.pressKeys(Shown.view(screen, NumericKeyboard.class), "1", ".", "0", "8", "5", "INTRO");
        SaleStart.waitFor(() -> Screens.showsText(screen, "Dollar  ($)  1.085"));

        assertTrue(Screens.showsText(screen, "Dollar  ($)  1.085"));
        try (Cursor rate = Terminal.database().query("SELECT ExchangeRate FROM Currency WHERE CurrencyId = 2")) {
            assertTrue(rate.moveToFirst());
            // The tolerance of 0.00001 is small enough to tell 1.085 from 1.08 or from the old
            // 1.1.
            assertEquals(1.085, rate.getDouble(0), 0.00001);
        }
    }
}
