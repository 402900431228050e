package icg.android.itos;

import android.app.Activity;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads loyalty cards on the terminal's NFC adapter in reader mode. A card is given to the
 * listener by its UID in hexadecimal, or, for Aramon cards, by the text its first NDEF record
 * holds. After a card is read, no other is read until the screen has loaded it
 * (onLoyaltyCardLoaded).
 */
public class ItosGenericNFCReader {

    private static final int FLAGS = NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B | NfcAdapter.FLAG_READER_NFC_F
            | NfcAdapter.FLAG_READER_NFC_V | NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS;

    private final Activity activity;
    private final NfcAdapter adapter;
    private ITOS_NFC_ReaderListener listener;
    private boolean isAramonNFC;
    private volatile boolean waitingForLoad;

    public ItosGenericNFCReader(Activity activity) {
        this.activity = activity;
        this.adapter = NfcAdapter.getDefaultAdapter(activity);
    }

    public void setListener(ITOS_NFC_ReaderListener listener) {
        this.listener = listener;
    }

    public void setIsAramonNFC(boolean isAramonNFC) {
        this.isAramonNFC = isAramonNFC;
    }

    public void start() {
        if (adapter != null && adapter.isEnabled())
            adapter.enableReaderMode(activity, this::onTagDiscovered, isAramonNFC ? FLAGS : FLAGS | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, null);
    }

    public void stop() {
        if (adapter != null)
            adapter.disableReaderMode(activity);
    }

    public void onLoyaltyCardLoaded() {
        waitingForLoad = false;
    }

    private void onTagDiscovered(Tag tag) {
        if (waitingForLoad || listener == null)
            return;
        String value = isAramonNFC ? readText(tag) : toHex(tag.getId());
        if (value.isEmpty())
            return;
        waitingForLoad = true;
        listener.onITOS_NFC_CardReaded(value);
    }

    /**
     * The text of the tag's first NDEF text record (language code skipped), empty when it has none.
     */
    private static String readText(Tag tag) {
        Ndef ndef = Ndef.get(tag);
        if (ndef == null)
            return "";
        NdefMessage message = ndef.getCachedNdefMessage();
        if (message == null || message.getRecords().length == 0)
            return "";
        NdefRecord record = message.getRecords()[0];
        byte[] payload = record.getPayload();
        if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT) && payload.length > 0) {
            int languageLength = payload[0] & 0x3F;
            boolean utf16 = (payload[0] & 0x80) != 0;
            return new String(payload, 1 + languageLength, payload.length - 1 - languageLength,
                    utf16 ? StandardCharsets.UTF_16 : StandardCharsets.UTF_8).trim();
        }
        return new String(payload, StandardCharsets.UTF_8).trim();
    }

    private static String toHex(byte[] data) {
        if (data == null)
            return "";
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data)
            hex.append(String.format("%02X", b & 0xFF));
        return hex.toString();
    }
}
