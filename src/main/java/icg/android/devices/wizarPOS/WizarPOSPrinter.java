package icg.android.devices.wizarPOS;

import icg.android.devices.TerminalDevicesProvider;
import icg.devices.printersabstractionlayer.Locale;

/**
 * The WizarPOS terminal's built-in printer.
 */
public class WizarPOSPrinter {

    private WizarPOSPrinter() {
    }

    /**
     * Sets the shop's country the terminal's printer prints with.
     */
    public static void init(Locale locale) {
        TerminalDevicesProvider.setShopLocale(locale);
    }
}
