/*
 * Runs the card polling on one background thread. start and stop are synchronized with each other
 * and share readerThread and factory. start does nothing while a thread is set. If
 * TerminalFactory.getDefault fails, start leaves the reader stopped, and isServiceConnected
 * returns false. The loop keeps running only while readerThread is still its own thread, so stop
 * ends it by clearing that field and interrupting. A sleep ends at once, and the other waits end
 * within WAIT_MILLIS.
 */
package icg.android.hidReader;

import android.content.Context;
import android.smartcardio.Card;
import android.smartcardio.CardException;
import android.smartcardio.CardTerminal;
import android.smartcardio.TerminalFactory;

import java.util.Arrays;
import java.util.List;

/**
 * Reads contactless cards on a HID OMNIKEY reader, through HID's card manager service. While
 * started, a thread waits for a card on the first reader, asks it for its UID (the PC/SC GET DATA
 * command FF CA 00 00 00) and hands the UID to the listener, then waits for the card to go.
 */
public class HIDReader {

    /**
     * The final Le byte 00 asks for the whole UID.
     */
    private static final byte[] GET_UID = {(byte) 0xFF, (byte) 0xCA, 0x00, 0x00, 0x00};
    /**
     * Every sleep and card wait uses this timeout, which bounds how long the loop takes to notice
     * stop.
     */
    private static final long WAIT_MILLIS = 500;

    private HIDReaderListener listener;
    private TerminalFactory factory;
    /**
     * This field is volatile because the loop reads it without taking the lock.
     */
    private volatile Thread readerThread;

    public void setListener(HIDReaderListener listener) {
        this.listener = listener;
    }

    public synchronized void start(Context context) {
        if (readerThread != null)
            return;
        try {
            factory = TerminalFactory.getDefault(context);
        } catch (CardException e) {
            factory = null;
            return;
        }
        readerThread = new Thread(this::read, "HIDReader");
        // A daemon thread does not keep the process alive.
        readerThread.setDaemon(true);
        readerThread.start();
    }

    public synchronized void stop() {
        Thread thread = readerThread;
        readerThread = null;
        if (thread != null)
            thread.interrupt();
        if (factory != null) {
            factory.release();
            factory = null;
        }
    }

    /**
     * This is true from a successful start until stop.
     */
    public boolean isServiceConnected() {
        return factory != null;
    }

    private void read() {
        TerminalFactory factory;
        // The loop keeps its own copy of the factory, taken under the lock.
        synchronized (this) {
            factory = this.factory;
        }
        try {
            while (factory != null && Thread.currentThread() == readerThread) {
                try {
                    List<CardTerminal> terminals = factory.terminals();
                    if (terminals.isEmpty()) {
                        Thread.sleep(WAIT_MILLIS);
                        continue;
                    }
                    // Only the first reader in the list is polled.
                    CardTerminal terminal = terminals.get(0);
                    if (!terminal.waitForCardPresent(WAIT_MILLIS))
                        continue;

                    // "*" connects with any protocol the card supports.
                    Card card = terminal.connect("*");
                    byte[] response;
                    try {
                        response = card.transmit(GET_UID);
                    } finally {
                        // The disconnect sits in finally so the card is released even when
                        // transmit throws; false means the card is not reset.
                        card.disconnect(false);
                    }

                    // the UID is followed by the status 90 00
                    if (response.length > 2 && response[response.length - 2] == (byte) 0x90 && response[response.length - 1] == 0x00) {
                        // A 4-byte UID gives a 6-byte response, and its first 4 bytes become 8 hex
                        // characters.
                        String uid = toHex(Arrays.copyOf(response, response.length - 2));
                        // The listener is copied locally because setListener can change it from
                        // another thread.
                        HIDReaderListener current = listener;
                        if (current != null)
                            current.onHIDCardReaded(uid);
                    }
                    // The loop waits for the card to leave, so one tap is reported only once.
                    boolean cardPresent = true;
                    while (cardPresent && Thread.currentThread() == readerThread)
                        cardPresent = !terminal.waitForCardAbsent(WAIT_MILLIS);
                } catch (CardException e) {
                    // After a reader error, the loop pauses and tries again.
                    Thread.sleep(WAIT_MILLIS);
                }
            }
        } catch (InterruptedException e) {
            // readerThread is cleared only if it still points to this thread, so a newer start is
            // not undone.
            synchronized (this) {
                if (Thread.currentThread() == readerThread)
                    readerThread = null;
            }
        }
    }

    private static String toHex(byte[] data) {
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data)
            hex.append(String.format("%02X", b & 0xFF));
        return hex.toString();
    }
}
