/*
 * Reads a tag's NDEF message and turns each record into text, then joins the records with
 * newlines. Text records are decoded as UTF-8 after their language code, URI records go through
 * toUri, and any other record becomes payload hex.
 */
package icg.android.nfc;

import android.net.Uri;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;

import icg.tpv.entities.utilities.StringUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NdefReader {

    public static String read(Tag tag) {
        List<String> results = new ArrayList<>();

        try (Ndef ndef = Ndef.get(tag)) {
            if (ndef == null) {
                LogManager.writeLog("Tag no soporta NDEF");
                return null;
            }

            ndef.connect();
            NdefMessage ndefMessage = ndef.getNdefMessage();
            if (ndefMessage == null) {
                LogManager.writeLog("Tag no contiene mensaje NDEF");
                return null;
            }

            for (NdefRecord record : ndefMessage.getRecords()) {
                byte[] payload = record.getPayload();
                String text;
                // Texto como payload (TNF = Well-Known, Type = "T")
                if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN &&
                        Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
                    // The low six bits of the status byte give the language code length. For
                    // example, payload 02 'e' 'n' 'H' 'i' gives length 2, so the text starts at
                    // index 3 and reads "Hi". UTF-8 is used whatever bit 7 says.
                    int languageCodeLength = payload[0] & 0x3F;
                    text = new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, StandardCharsets.UTF_8);
                }
                // URI (TNF = Well-Known, Type = "U")
                else if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN &&
                        Arrays.equals(record.getType(), NdefRecord.RTD_URI)) {
                    Uri uri = record.toUri();
                    text = uri.toString();
                } else {
                    // Otros tipos de registro (se muestran como hex)
                    text = StringUtils.bytesToHex(payload);
                }
                results.add(text);

                LogManager.writeLog("Registro NDEF: " + text);
            }


        } catch (IOException | FormatException e) {
            LogManager.writeLog("Error al leer NDEF", e);
        }
        // Returns null only when NDEF or a message is absent. After an IOException or
        // FormatException, it returns the records gathered so far, or an empty string if none were
        // gathered.
        return String.join("\n", results);
    }




}
