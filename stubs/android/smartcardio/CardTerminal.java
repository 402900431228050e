/*
 * Stand-in for a reader of HID's OMNIKEY card manager service.
 */
package android.smartcardio;

public abstract class CardTerminal {

    public abstract String getName();

    public abstract boolean waitForCardPresent(long timeout) throws CardException;

    public abstract boolean waitForCardAbsent(long timeout) throws CardException;

    public abstract Card connect(String protocol) throws CardException;
}
