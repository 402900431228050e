/*
 * Wraps the terminal's card reader: initialize opens it, start launches one daemon thread that
 * calls readCard in a loop and passes each non-empty number to the current listener, and stop
 * clears the thread field and closes the reader. The loop ends once readerThread no longer points
 * at its own thread, or when readCard throws IOException.
 */
package icg.android.rfidSunApi;

import android.content.Context;

import java.io.IOException;

import rfid.sun.SunRfidCardReader;

/**
 * The built-in RFID card reader of the SUN terminals. While started, a thread waits for cards and
 * hands each card number to the listener.
 */
public class SUNF_RFID_Manager {

    private static final int READ_TIMEOUT = 500;

    public interface SUNF_RFID_Listener {

        void onSUNF_RFID_CardReaded(String cardNumber);
    }

    private SunRfidCardReader reader;
    private SUNF_RFID_Listener listener;
    private volatile Thread readerThread;

    /**
     * Opens the terminal's reader; false when the terminal has none.
     */
    public boolean initialize(Context context) {
        reader = SunRfidCardReader.open(context);
        return reader != null;
    }

    public void setListener(SUNF_RFID_Listener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        // Does nothing without an open reader or while a thread is running, so repeated start
        // calls launch only one thread.
        if (reader == null || readerThread != null)
            return;
        readerThread = new Thread(this::read, "SUNF_RFID");
        readerThread.setDaemon(true);
        readerThread.start();
    }

    public synchronized void stop() {
        readerThread = null;
        if (reader != null) {
            reader.close();
            reader = null;
        }
    }

    private void read() {
        // Local copy, so stop nulling the field cannot make the loop dereference null.
        SunRfidCardReader cardReader = reader;
        try {
            while (Thread.currentThread() == readerThread && cardReader != null) {
                String card = cardReader.readCard(READ_TIMEOUT);
                // Read once, so the listener checked for null is the same one called.
                SUNF_RFID_Listener current = listener;
                if (card != null && !card.isEmpty() && current != null)
                    current.onSUNF_RFID_CardReaded(card);
            }
        } catch (IOException e) {
            synchronized (this) {
                // Clears the field only if no newer thread took it, so start works again after a
                // read error.
                if (Thread.currentThread() == readerThread)
                    readerThread = null;
            }
        }
    }
}
