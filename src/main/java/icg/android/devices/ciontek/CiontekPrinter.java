package icg.android.devices.ciontek;

import icg.android.devices.TerminalDevicesProvider;
import icg.devices.printersabstractionlayer.Locale;

/**
 * The Ciontek terminal's built-in printer.
 */
public class CiontekPrinter {

    private CiontekPrinter() {
    }

    /**
     * Sets the shop's country the terminal's printer prints with.
     */
    public static void init(Locale locale) {
        TerminalDevicesProvider.setShopLocale(locale);
    }
}
