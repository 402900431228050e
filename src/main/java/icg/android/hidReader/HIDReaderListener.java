package icg.android.hidReader;

public interface HIDReaderListener {

    /**
     * The id of the card put on the reader, in hexadecimal: the loyalty card's alias.
     */
    void onHIDCardReaded(String cardData);
}
