package icg.android.devices.elo;

import android.content.Context;

import icg.android.devices.TerminalDevicesProvider;
import icg.devices.printersabstractionlayer.Locale;

/**
 * The Elo terminal's built-in printer.
 */
public class EloPrinter {

    private EloPrinter() {
    }

    /**
     * Sets the shop's country the terminal's printer prints with.
     */
    public static void init(Context context, Locale locale) {
        TerminalDevicesProvider.setShopLocale(locale);
    }
}
