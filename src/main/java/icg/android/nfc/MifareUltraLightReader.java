package icg.android.nfc;

import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;

import icg.tpv.entities.utilities.StringUtils;

import java.io.IOException;

public class MifareUltraLightReader {

    /** Primera página de datos de usuario; las anteriores son UID, bloqueo y OTP. */
    private static final int FIRST_USER_PAGE = 4;

    /**
     * Lee las cuatro primeras páginas de usuario y las devuelve en hexadecimal. Devuelve null si
     * la lectura falla o están vacías, y el llamador prueba entonces con NfcA.
     */
    public static String read(Tag tag) {

        MifareUltralight ultralight = MifareUltralight.get(tag);

        if (ultralight == null) {
            LogManager.writeLog("Tag no soporta Mifare Ultralight");
            return null;
        }

        try (MifareUltralight connection = ultralight) {
            connection.setTimeout(3000);
            connection.connect();

            // readPages devuelve 16 bytes: cuatro páginas de 4 bytes
            byte[] data = connection.readPages(FIRST_USER_PAGE);
            if (data == null || isEmpty(data)) {
                LogManager.writeLog("Mifare Ultralight sin datos de usuario");
                return null;
            }

            String hex = StringUtils.bytesToHex(data);
            LogManager.writeLog("Datos Ultralight: " + hex);
            return hex;

        } catch (IOException e) {
            LogManager.writeLog("Error Mifare Ultralight", e);
            return null;
        }
    }

    private static boolean isEmpty(byte[] data) {
        for (byte b : data) {
            if (b != 0) return false;
        }
        return true;
    }
}
