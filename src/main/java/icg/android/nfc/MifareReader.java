package icg.android.nfc;

import android.nfc.Tag;
import android.nfc.tech.MifareClassic;

import icg.tpv.entities.utilities.StringUtils;

import java.io.IOException;

public class MifareReader {

    /**
     * Lee el bloque 1 del sector 0 con la clave de transporte por defecto. Si el sector está
     * protegido con otra clave, devuelve el UID de la tarjeta.
     */
    public static String read(Tag tag) {

        MifareClassic mifare = MifareClassic.get(tag);

        if (mifare == null) {
            LogManager.writeLog("Tag no soporta Mifare Classic");
            return null;
        }

        try (MifareClassic connection = mifare) {
            connection.setTimeout(3000);
            connection.connect();

            LogManager.writeLog("Mifare Classic: " + connection.getSectorCount() + " sectores");

            if (connection.authenticateSectorWithKeyA(0, MifareClassic.KEY_DEFAULT)) {
                byte[] block = connection.readBlock(connection.sectorToBlock(0) + 1);
                String hex = StringUtils.bytesToHex(block);
                LogManager.writeLog("Bloque 1: " + hex);
                return hex;
            }

            LogManager.writeLog("Sector 0 protegido → se usa el UID");
            return StringUtils.bytesToHex(tag.getId());

        } catch (IOException e) {
            LogManager.writeLog("Error Mifare Classic", e);
            return null;
        }
    }
}
