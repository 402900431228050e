/*
 * Returns the tag's UID as a hex string when the tag offers NfcA. It connects with a 3-second
 * timeout, logs ATQA and SAK, then reads the UID. It returns null when NfcA is absent, when the
 * UID is empty, or when any I/O step fails.
 */
package icg.android.nfc;

import android.nfc.Tag;
import android.nfc.tech.NfcA;

import icg.tpv.entities.utilities.StringUtils;

import java.io.IOException;

public class NFCA_Reader {

    /**
     * Devuelve el UID de la tarjeta en hexadecimal; null si no es NfcA o no se puede conectar.
     */
    public static String read(Tag tag) {

        NfcA nfcA = NfcA.get(tag);

        if (nfcA == null) {
            LogManager.writeLog("Tag no soporta NfcA");
            return null;
        }

        try (NfcA connection = nfcA) {
            connection.setTimeout(3000);
            connection.connect();

            LogManager.writeLog("ATQA: " + StringUtils.bytesToHex(connection.getAtqa()) + " SAK: " + connection.getSak());

            // The UID comes from the Tag, not over the link; a failed connect still gives null
            // through the catch.
            byte[] uid = tag.getId();
            if (uid == null || uid.length == 0) {
                LogManager.writeLog("NfcA sin UID");
                return null;
            }

            String id = StringUtils.bytesToHex(uid);
            LogManager.writeLog("UID NfcA: " + id);
            return id;

        } catch (IOException e) {
            LogManager.writeLog("Error NfcA", e);
            return null;
        }
    }
}
