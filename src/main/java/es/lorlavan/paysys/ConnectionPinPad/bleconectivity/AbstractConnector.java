package es.lorlavan.paysys.ConnectionPinPad.bleconectivity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bluetooth link with the PIN pad, seen as a pair of streams once connected.
 */
public abstract class AbstractConnector {

    protected final Context context;
    protected final BluetoothDevice device;

    protected AbstractConnector(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    /** Connects with the device; IOException when it cannot. */
    public abstract void connect() throws IOException;

    public abstract boolean isDeviceConnected();

    public abstract InputStream getInputStream() throws IOException;

    public abstract OutputStream getOutputStream() throws IOException;

    public abstract void close() throws IOException;
}
