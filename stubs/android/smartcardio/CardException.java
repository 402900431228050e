/*
 * Stand-in for the smart card API of HID's OMNIKEY card manager service (a vendor app that gives
 * Android programs access to HID card readers, in the shape of javax.smartcardio). The service
 * cannot be had here.
 */
package android.smartcardio;

public class CardException extends Exception {

    public CardException(String message) {
        super(message);
    }
}
