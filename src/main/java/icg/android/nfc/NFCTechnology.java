/*
 * Classifies a tag by checking Android technology classes in a fixed priority and returning the
 * first match. A tag exposing several technologies, such as NDEF on an Ultralight, takes the
 * highest one. NONE means nothing matched.
 */
package icg.android.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;

public enum NFCTechnology {
    NONE,
    MIFARE_ULTRALIGHT,
    MIFARE_CLASSIC,
    ISO_DEP,   // EMV y DESFIRE
    NFC_A,     // ULTRALIGHT también
    NFC_B,
    NDEF;

    public static NFCTechnology fromTag(Tag tag) {

        if (Ndef.get(tag) != null) return NDEF;

        if (MifareUltralight.get(tag) != null) return MIFARE_ULTRALIGHT;

        if (MifareClassic.get(tag) != null) return MIFARE_CLASSIC;

        if (IsoDep.get(tag) != null) return ISO_DEP;

        if (NfcA.get(tag) != null) return NFC_A;

        if (NfcB.get(tag) != null) return NFC_B;

        return NONE;
    }
}
