/*
 * Builds a barcode scanner for a configuration and gathers incoming characters into codes. Both
 * kinds share LineScanner, which buffers characters only between startScan and stopScan and posts
 * each finished code to the listener on the main looper. The keyboard kind only receives
 * characters through readedChar from outside. The Bluetooth kind runs its own reader thread, which
 * opens the connection, feeds each received byte to readedChar and closes the connection when
 * scanning stops or fails.
 */
package icg.android.device.barcodescanner;

import android.os.Handler;
import android.os.Looper;

import icg.android.device.connections.BluetoothConnection;
import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.listeners.OnScannerListener;
import icg.devices.scanners.IBarCodeScanner;
import icg.tpv.entities.devices.ScannerDevice;

import java.nio.charset.StandardCharsets;

/**
 * Builds the scanner of a configuration. A Bluetooth scanner (connection 2) sends each code on
 * its serial port profile, ended by CR or LF; every other scanner types its codes like a keyboard
 * and the screen hands each typed character to it. Codes reach the listener on the main thread.
 */
public class BarCodeScannerGenerator {

    public static IBarCodeScanner getScanner(ScannerDevice scannerDevice) {
        if (scannerDevice.connection == 2)
            return new BluetoothScanner(scannerDevice.getMacAdress());
        return new KeyboardScanner();
    }

    private static abstract class LineScanner implements IBarCodeScanner {

        /**
         * Characters since the last terminator; cleared by startScan and after each delivered
         * code, and written only inside synchronized readedChar.
         */
        private final StringBuilder code = new StringBuilder();
        protected final Handler mainHandler = new Handler(Looper.getMainLooper());
        protected OnScannerListener listener;
        /**
         * Volatile because the Bluetooth reader thread tests it in its loop while stopScan and
         * close run on another thread.
         */
        protected volatile boolean scanning;

        @Override
        public void setOnScannerListener(OnScannerListener listener) {
            this.listener = listener;
        }

        @Override
        public void startScan() {
            // Drops any partial code left from an earlier scan.
            code.setLength(0);
            scanning = true;
        }

        @Override
        public void stopScan() {
            scanning = false;
        }

        /**
         * CR or LF ends a code; characters that type nothing are skipped.
         */
        @Override
        public synchronized void readedChar(int character) {
            if (!scanning)
                return;
            if (character == '\n' || character == '\r') {
                // A terminator on an empty buffer delivers nothing, so "ABC\r\n" gives the single
                // code "ABC" rather than a second, empty one.
                if (code.length() > 0) {
                    // The text is copied before the buffer is cleared, so the posted task keeps
                    // this code while the next characters start a new one.
                    final String data = code.toString();
                    code.setLength(0);
                    mainHandler.post(() -> {
                        // The listener is read when the task runs on the main thread, so a close
                        // before then drops the code.
                        if (listener != null)
                            listener.onScannerDataRead(data);
                    });
                }
            } else if (character > 0) {
                // Reached only for values above 0; 0 and negative values are skipped.
                code.append((char) character);
            }
        }
    }

    private static class KeyboardScanner extends LineScanner {

        @Override
        public boolean isInitialized() {
            return true;
        }

        @Override
        public String getErrorMessage() {
            return "";
        }

        @Override
        public void close() {
            stopScan();
            // After close no code can reach anyone until a new listener is set.
            listener = null;
        }
    }

    private static class BluetoothScanner extends LineScanner {

        private final String macAddress;
        private BluetoothConnection connection;
        private Thread reader;
        /**
         * Stays empty until a connection fails, so isInitialized is true for a new scanner before
         * any connection attempt.
         */
        private String errorMessage = "";

        BluetoothScanner(String macAddress) {
            this.macAddress = macAddress;
        }

        @Override
        public boolean isInitialized() {
            return errorMessage.isEmpty();
        }

        @Override
        public String getErrorMessage() {
            return errorMessage;
        }

        /**
         * Connects on a worker thread and reads until stopScan or close.
         */
        @Override
        public void startScan() {
            super.startScan();
            // A second startScan while the reader runs only resets the buffer and reuses the
            // running thread.
            if (reader != null && reader.isAlive())
                return;
            reader = new Thread(() -> {
                try {
                    final BluetoothConnection current = new BluetoothConnection(macAddress);
                    // Kept in the field so close, called from another thread, can close the socket
                    // the loop is reading.
                    connection = current;
                    // Each read waits up to about a second, so stopScan takes effect within
                    // roughly that time.
                    while (scanning) {
                        // Each byte is decoded as ISO-8859-1, which maps all 256 byte values
                        // one-to-one onto chars, so no byte is lost or merged.
                        for (byte b : current.recieveByteSequence())
                            readedChar(new String(new byte[]{b}, StandardCharsets.ISO_8859_1).charAt(0));
                    }
                } catch (DeviceException e) {
                    // Setting the message also makes isInitialized false from now on.
                    errorMessage = MsgCloud.getMessage("ConnectionError");
                    final String message = errorMessage;
                    mainHandler.post(() -> {
                        if (listener != null)
                            listener.onException(message);
                    });
                } finally {
                    // Runs whether the loop ended through stopScan or through a connection
                    // failure.
                    closeConnection();
                }
            });
            reader.start();
        }

        @Override
        public void close() {
            stopScan();
            listener = null;
            closeConnection();
        }

        /**
         * Synchronized on the scanner, so the reader's finally block and close cannot close the
         * connection at the same moment.
         */
        private synchronized void closeConnection() {
            try {
                if (connection != null)
                    connection.close();
            } catch (DeviceException ignored) {
            }
            connection = null;
        }
    }
}
