/*
 * Stand-in for the card reader library of the SUN terminals' built-in RFID reader. The terminal
 * and its library cannot be had here: no reader is found.
 */
package rfid.sun;

import android.content.Context;

import java.io.IOException;

public class SunRfidCardReader {

    /**
     * Opens the terminal's reader; null when the terminal has none.
     */
    public static SunRfidCardReader open(Context context) {
        return null;
    }

    /**
     * Waits up to timeout milliseconds for a card and returns its number, null when none came.
     */
    public String readCard(int timeout) throws IOException {
        throw new IOException("No reader");
    }

    public void close() {
        // nothing is open
    }
}
