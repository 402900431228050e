/*
 * Stand-in for the DigitalPersona U.are.U fingerprint SDK: its reader driver and its matching
 * engine are native libraries that cannot be had here. No reader is found.
 */
package fingerprint.reader;

import android.content.Context;

import java.io.IOException;

public class FingerprintReader {

    /**
     * Opens the first attached U.are.U reader; null when none is attached.
     */
    public static FingerprintReader open(Context context) {
        return null;
    }

    /**
     * Waits up to timeout milliseconds for a finger and returns its template as the SDK's XML,
     * null when no finger came.
     */
    public String capture(int timeout) throws IOException {
        throw new IOException("No reader");
    }

    /**
     * Whether two templates are of the same finger.
     */
    public static boolean matches(String template1, String template2) {
        return false;
    }

    public void close() {
        // nothing is open
    }
}
