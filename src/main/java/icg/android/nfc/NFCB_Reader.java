/*
 * Reads an NFC-B tag over IsoDep by trying three command probes in a fixed order: an EMV PPSE
 * select, an ISO 7816 master-file select followed by a binary read, and a Calypso application
 * select. It returns the string from the first probe that answers successfully. All probes share
 * the one connection opened in read, which try-with-resources closes when read returns. getSW
 * extracts the status word that each probe tests, and extractTlvTag scans the EMV reply for a
 * label. An IOException in any probe skips the remaining probes and yields null.
 */
package icg.android.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcB;

import icg.tpv.entities.utilities.StringUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class NFCB_Reader {

    /**
     * Returns null when the tag has no IsoDep, when no probe matches, or on IOException. Otherwise
     * it returns the prefixed or raw string of the first successful probe.
     */
    public static String read(Tag tag) {

        IsoDep isoDep = IsoDep.get(tag);

        if (isoDep == null) {
            LogManager.writeLog("NFC-B no soporta IsoDep");
            return null;
        }

        // La conexión se cierra siempre; un fallo al cerrar también se registra como error
        try (IsoDep connection = isoDep) {
            // The 3000 ms limit applies to each transceive, so a silent card costs up to three
            // seconds per probe.
            connection.setTimeout(3000);
            connection.connect();

            // Info NFC-B
            NfcB nfcb = NfcB.get(tag);
            // NfcB details are only logged and never affect the result.
            if (nfcb != null) {
                LogManager.writeLog("App data:     " + StringUtils.bytesToHex(nfcb.getApplicationData()));
                LogManager.writeLog("Protocol info:" + StringUtils.bytesToHex(nfcb.getProtocolInfo()));
            }

            // 1) Intentar EMV (SELECT PPSE)
            String emv = trySelectPPSE(connection);
            // Order matters: a card that accepts the PPSE select never reaches the ISO 7816 or
            // Calypso probes.
            if (emv != null) return emv;

            // 2) Intentar ISO 7816 Clásico (MF / EF)
            String iso7816 = trySelectMasterFile(connection);
            if (iso7816 != null) return iso7816;

            // 3) Intentar tarjetas tipo Calypso
            String calypso = trySelectCalypso(connection);
            if (calypso != null) return calypso;

            LogManager.writeLog("NFC-B: protocolo no reconocido");
            return null;

        } catch (IOException e) {
            LogManager.writeLog("Error NfcB", e);
            return null;
        }
    }

    // ---------------------------------------------------------
    // 1) EMV – SELECT PPSE
    // ---------------------------------------------------------
    private static String trySelectPPSE(IsoDep isoDep) throws IOException {

        byte[] SELECT_PPSE = {};

        byte[] resp = isoDep.transceive(SELECT_PPSE);
        int sw = getSW(resp);

        LogManager.writeLog("SELECT PPSE → SW: " + String.format("", sw));

        if (sw != 0x9000) {
            return null;
        }

        LogManager.writeLog("EMV detectado. Raw: " + StringUtils.bytesToHex(resp));

        // Esto solo extrae el Application Label si lo encuentra
        String label = extractTlvTag(resp, (byte)0x50); // tag 50
        if (label != null) {
            LogManager.writeLog("App label EMV: " + label);
            // When tag 50 is missing, the fallback below returns the hex of the whole reply,
            // including its two status bytes.
            return "" + label;
        }

        return "" + StringUtils.bytesToHex(resp);
    }

    // ---------------------------------------------------------
    // 2) ISO 7816 puro
    // ---------------------------------------------------------
    private static String trySelectMasterFile(IsoDep isoDep) throws IOException {

        byte[] SELECT_MF = {};

        byte[] resp = isoDep.transceive(SELECT_MF);
        int sw = getSW(resp);

        LogManager.writeLog("SELECT MF → SW: " + String.format("", sw));

        // Either status word counts as a selected master file, and the READ BINARY result only
        // decides which form of string is returned.
        if (sw == 0x9000 || sw == 0x9FFF) {
            LogManager.writeLog("ISO 7816 detectado. Intentando READ BINARY...");

            byte[] READ_BIN = {};
            resp = isoDep.transceive(READ_BIN);

            sw = getSW(resp);
            LogManager.writeLog("READ BINARY → SW: " + String.format("", sw) +
                    " Data: " + StringUtils.bytesToHex(resp));

            // The hex includes the trailing status word. A failed read still reports the card as
            // ISO 7816 through the MF_OK marker.
            if (sw == 0x9000) {
                return "ISO7816:" + StringUtils.bytesToHex(resp);
            }

            return "ISO7816:MF_OK";
        }

        return null;
    }

    // ---------------------------------------------------------
    // 3) Calypso / transporte
    // ---------------------------------------------------------
    private static String trySelectCalypso(IsoDep isoDep) throws IOException {

        byte[] CALYPSO_AID = {};

        // Comando genérico SELECT FILE Calypso
        byte[] SELECT_CALYPSO = new byte[14];
        // The APDU is laid out as CLA 00, INS A4, P1 04 (select by name), P2 00 and Lc 08, then
        // eight AID bytes at indexes 5 to 12, then Le 00 at index 13, for 14 bytes in all.
        SELECT_CALYPSO[0] = 0x00;
        SELECT_CALYPSO[1] = (byte)0xA4;
        SELECT_CALYPSO[2] = 0x04;
        SELECT_CALYPSO[3] = 0x00;
        SELECT_CALYPSO[4] = 0x08; // longitud AID
        System.arraycopy(CALYPSO_AID, 0, SELECT_CALYPSO, 5, 8);
        SELECT_CALYPSO[13] = 0x00;

        byte[] resp = isoDep.transceive(SELECT_CALYPSO);
        int sw = getSW(resp);

        LogManager.writeLog("SELECT Calypso → SW: " + String.format("", sw));

        if (sw == 0x9000) {
            LogManager.writeLog("Calypso detectado. Raw: " + StringUtils.bytesToHex(resp));
            return "Calypso:" + StringUtils.bytesToHex(resp);
        }

        return null;
    }

    // ---------------- Utilidades ----------------

    private static int getSW(byte[] resp) {
        // The status word is the last two bytes read big-endian, so a reply ending 90 00 gives
        // 0x9000. Null or one-byte replies give -1, which no probe accepts.
        if (resp == null || resp.length < 2) return -1;
        return ((resp[resp.length - 2] & 0xFF) << 8) | (resp[resp.length - 1] & 0xFF);
    }

    // Extrae un TLV básico
    private static String extractTlvTag(byte[] data, byte tag) {
        // The scan looks for the tag value byte by byte rather than walking TLV structure, so a
        // matching byte inside an earlier value is taken first. The value must end before the two
        // status bytes. For example, in 50 03 41 42 43 90 00 the tag is at i=0 with length 3, and
        // 0+2+3=5 ≤ 5, so it returns "ABC".
        for (int i = 0; i < data.length - 2; i++) {
            if (data[i] == tag) {
                int length = data[i+1] & 0xFF;
                if (i + 2 + length <= data.length - 2) {
                    return new String(data, i + 2, length, StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }
}
