package icg.android.devices.ingenico;

import android.content.Context;

import icg.android.devices.TerminalDevicesProvider;
import icg.devices.printersabstractionlayer.Locale;

/**
 * The Ingenico terminal's built-in printer.
 */
public class IngenicoPrinter {

    private IngenicoPrinter() {
    }

    /**
     * Sets the shop's country the terminal's printer prints with.
     */
    public static void init(Context context, Locale locale) {
        TerminalDevicesProvider.setShopLocale(locale);
    }
}
