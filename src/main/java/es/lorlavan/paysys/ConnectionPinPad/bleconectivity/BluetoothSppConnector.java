/*
 * Connects with the PIN pad over a classic Bluetooth RFCOMM socket found by the serial port
 * profile UUID and hands out that socket's own streams.
 */
package es.lorlavan.paysys.ConnectionPinPad.bleconectivity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Classic bluetooth link with the PIN pad: an RFCOMM socket on the serial port profile.
 */
public class BluetoothSppConnector extends AbstractConnector {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothSocket socket;

    public BluetoothSppConnector(Context context, BluetoothDevice device) {
        super(context, device);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void connect() throws IOException {
        // connect() blocks until the socket is connected, and throws IOException when it cannot
        // be.
        socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        socket.connect();
    }

    @Override
    public boolean isDeviceConnected() {
        // True only while a socket exists and reports itself connected.
        return socket != null && socket.isConnected();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (socket == null)
            throw new IOException("Sin conexión con el dispositivo");
        return socket.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        if (socket == null)
            throw new IOException("Sin conexión con el dispositivo");
        return socket.getOutputStream();
    }

    @Override
    public void close() throws IOException {
        // Dropping the socket makes the stream getters throw afterwards and turns a second close()
        // into a no-op.
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
