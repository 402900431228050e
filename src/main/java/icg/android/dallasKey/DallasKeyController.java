package icg.android.dallasKey;

import android.content.Context;

import icg.android.device.connections.USBConnection;
import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The Dallas key (iButton) reader on USB. A receiver thread polls the reader; the bytes it sends
 * while a key lies on it are the key's id, given to the listener as the seller's password in
 * hexadecimal. A key that goes away is reported once.
 */
@Singleton
public class DallasKeyController {

    // Dallas Semiconductor's USB iButton reader
    private static final int VENDOR_ID = 0x04FA;
    private static final int PRODUCT_ID = 0x2490;
    private static final long POLL_MILLIS = 250;

    private Context context;
    private DallasKeyListener listener;
    private USBConnection connection;
    private volatile Thread receiverThread;
    private volatile String currentKey;
    private volatile boolean loggedInWithKey;

    @Inject
    public DallasKeyController() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(DallasKeyListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the reader when one is attached; without one nothing is read.
     */
    public synchronized void createConnection() {
        if (connection != null || context == null)
            return;
        try {
            connection = new USBConnection(context, VENDOR_ID, PRODUCT_ID);
        } catch (DeviceException e) {
            // no reader attached
            connection = null;
        }
    }

    public synchronized void startDataReceiverThread() {
        if (connection == null || receiverThread != null)
            return;
        receiverThread = new Thread(this::receive, "DallasKeyReceiver");
        receiverThread.setDaemon(true);
        receiverThread.start();
    }

    public synchronized void stopDataReceiverThread() {
        Thread thread = receiverThread;
        receiverThread = null;
        if (thread != null)
            thread.interrupt();
    }

    public boolean isDallasKeyConnected() {
        return currentKey != null;
    }

    /**
     * True when the seller logged in with a key that still lies on the reader.
     */
    public boolean enteredMainActivityWithDallasKey() {
        return loggedInWithKey && currentKey != null;
    }

    private void receive() {
        while (Thread.currentThread() == receiverThread) {
            try {
                if (connection.hasPermission()) {
                    byte[] data = connection.recieveByteSequenceForDallasKey();
                    if (data.length > 0) {
                        String key = toHex(data);
                        if (!key.equals(currentKey)) {
                            currentKey = key;
                            loggedInWithKey = true;
                            DallasKeyListener current = listener;
                            if (current != null)
                                current.onDallasKeyConnected(key);
                        }
                    } else if (currentKey != null) {
                        currentKey = null;
                        DallasKeyListener current = listener;
                        if (current != null)
                            current.onDallasKeyDisconnected();
                    }
                }
                Thread.sleep(POLL_MILLIS);
            } catch (DeviceException e) {
                notifyError(e);
                stopDataReceiverThread();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void notifyError(DeviceException e) {
        DallasKeyListener current = listener;
        if (current != null)
            current.onDallasKeyError(MsgCloud.getMessage("ConnectionError"), e.getMessage());
    }

    private static String toHex(byte[] data) {
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data)
            hex.append(String.format("%02X", b & 0xFF));
        return hex.toString();
    }
}
