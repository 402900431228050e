package icg.android.itos;

import android.app.Activity;

/**
 * The NFC reader of the Itos CM5 terminal, which reads cards by their UID on the terminal's NFC
 * adapter.
 */
public class ITOS_NFC_Reader extends ItosGenericNFCReader {

    public ITOS_NFC_Reader(Activity activity) {
        super(activity);
        setIsAramonNFC(false);
    }
}
