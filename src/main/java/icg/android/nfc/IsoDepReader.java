/*
 * Reads an NFC tag as ISO-DEP and returns its identifier as a hex string. It returns null when the
 * tag lacks ISO-DEP, has no identifier, or fails with an IOException, and logs each outcome
 * through LogManager.
 */
package icg.android.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import icg.tpv.entities.utilities.StringUtils;

import java.io.IOException;

public class IsoDepReader {

    /**
     * Tarjetas ISO 14443-4 (EMV, DESFire): devuelve el UID en hexadecimal.
     */
    public static String read(Tag tag) {

        IsoDep isoDep = IsoDep.get(tag);

        if (isoDep == null) {
            LogManager.writeLog("Tag no soporta IsoDep");
            return null;
        }

        // Try-with-resources closes the connection on every exit from the block, including the
        // early null return.
        try (IsoDep connection = isoDep) {
            connection.setTimeout(3000);
            connection.connect();

            // The historical bytes are only logged and have no effect on the result.
            byte[] historical = connection.getHistoricalBytes();
            if (historical != null)
                LogManager.writeLog("Historical bytes: " + StringUtils.bytesToHex(historical));

            // The identifier comes from the Tag object itself, not from a command sent over the
            // connection.
            byte[] uid = tag.getId();
            if (uid == null || uid.length == 0) {
                LogManager.writeLog("IsoDep sin UID");
                return null;
            }

            String id = StringUtils.bytesToHex(uid);
            LogManager.writeLog("UID IsoDep: " + id);
            return id;

        } catch (IOException e) {
            LogManager.writeLog("Error IsoDep", e);
            return null;
        }
    }
}
