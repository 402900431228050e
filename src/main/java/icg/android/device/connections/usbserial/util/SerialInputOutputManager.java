/*
 * Runs a read loop on a daemon thread that passes each chunk read from the port to the listener.
 * start sets the volatile running flag and launches the thread, and stop clears the flag. The loop
 * sees the cleared flag once the current timed read returns. An IOException ends the loop and is
 * reported once through onRunError.
 */
package icg.android.device.connections.usbserial.util;

import icg.android.device.connections.usbserial.UsbSerialPort;

import java.io.IOException;
import java.util.Arrays;

/**
 * Reads a serial port on its own thread and hands each chunk that arrives to the listener, until
 * the port fails or stop is called.
 */
public class SerialInputOutputManager implements Runnable {

    /**
     * The timeout given to each port.read, so the loop checks the running flag again after every
     * read that waits this long.
     */
    private static final int READ_TIMEOUT = 200;

    public interface Listener {

        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    private final UsbSerialPort port;
    private final Listener listener;
    /**
     * Volatile so that stop, called on another thread, is seen by the reading thread.
     */
    private volatile boolean running;

    public SerialInputOutputManager(UsbSerialPort port, Listener listener) {
        this.port = port;
        this.listener = listener;
    }

    public void start() {
        // A second start while the loop is running does nothing, so only one reader thread runs at
        // a time.
        if (running)
            return;
        running = true;
        Thread thread = new Thread(this, "SerialInputOutputManager");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        running = false;
    }

    @Override
    public void run() {
        // The buffer holds one packet of the read endpoint but never fewer than 64 bytes. For
        // example, a 512-byte endpoint gives 512 and a 16-byte one gives 64.
        byte[] buffer = new byte[Math.max(64, port.getReadEndpoint() != null ? port.getReadEndpoint().getMaxPacketSize() : 64)];
        try {
            while (running) {
                int count = port.read(buffer, READ_TIMEOUT);
                // The buffer is reused on each read, so the listener gets a copy trimmed to count.
                // A read with no data is not reported.
                if (count > 0 && listener != null)
                    listener.onNewData(Arrays.copyOf(buffer, count));
            }
        } catch (IOException e) {
            // Clearing the flag here lets a later start launch a new reader.
            running = false;
            if (listener != null)
                listener.onRunError(e);
        }
    }
}
