/*
 * Stand-in for a card in a reader of HID's OMNIKEY card manager service.
 */
package android.smartcardio;

public abstract class Card {

    /**
     * Sends a command APDU and returns the response APDU (data followed by SW1 SW2).
     */
    public abstract byte[] transmit(byte[] command) throws CardException;

    public abstract void disconnect(boolean reset) throws CardException;
}
