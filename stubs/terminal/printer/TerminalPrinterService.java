/*
 * Stand-in for the printer services built into the payment terminals the program runs on (Itos,
 * Verifone, Castles Saturn, Weipass, Ciontek, WizarPOS, Ingenico, Elo, Rockchip K10C, TongLiang). On those
 * terminals each maker's own service prints a receipt image; none of them exists here, so this
 * stand-in finds no printer service and prints nothing.
 */
package terminal.printer;

import android.content.Context;
import android.graphics.Bitmap;

public class TerminalPrinterService {

    /**
     * Prints a receipt image on the terminal's built-in printer; false when the terminal has no
     * printer service.
     */
    public static boolean print(Context context, String maker, Bitmap receipt) {
        // no maker's printer service is present here
        return false;
    }
}
