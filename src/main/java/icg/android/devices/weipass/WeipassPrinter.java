package icg.android.devices.weipass;

import android.content.Context;

import icg.android.devices.TerminalDevicesProvider;
import icg.devices.printersabstractionlayer.Locale;

/**
 * The Weipass terminal's built-in printer.
 */
public class WeipassPrinter {

    private WeipassPrinter() {
    }

    /**
     * Sets the shop's country the terminal's printer prints with.
     */
    public static void init(Context context, Locale locale) {
        TerminalDevicesProvider.setShopLocale(locale);
    }
}
