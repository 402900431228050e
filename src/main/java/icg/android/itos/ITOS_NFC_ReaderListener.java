package icg.android.itos;

public interface ITOS_NFC_ReaderListener {

    /**
     * What the card put on the NFC reader identifies it with: the loyalty card's alias.
     */
    void onITOS_NFC_CardReaded(String valueReaded);
}
