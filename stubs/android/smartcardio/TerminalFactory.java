/*
 * Stand-in for HID's OMNIKEY card manager service, which lists the HID card readers attached to
 * the terminal. The service cannot be had here: binding to it fails.
 */
package android.smartcardio;

import android.content.Context;

import java.util.List;

public abstract class TerminalFactory {

    /**
     * Binds to the card manager service; throws when it is not there.
     */
    public static TerminalFactory getDefault(Context context) throws CardException {
        throw new CardException("The HID OMNIKEY card manager service is not available");
    }

    public abstract List<CardTerminal> terminals() throws CardException;

    public abstract void release();
}
