/*
 * Opens an RFCOMM socket on the serial port profile to the device with the given address and
 * serves the IConnection calls through its streams. The constructor opens at once, so an instance
 * exists only if the connection succeeded. Reads poll the input stream for up to a second and
 * return whatever arrived. close clears the socket and both streams, so later reads and writes
 * fail with CONNECTION_FAILED.
 */
package icg.android.device.connections;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * A paired Bluetooth printer on its serial port profile (SPP). Any failure to reach it is
 * CONNECTION_FAILED.
 */
public class BluetoothConnection implements IConnection {

    /**
     * The well-known Bluetooth service UUID of the serial port profile.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * In milliseconds.
     */
    private static final int READ_WAIT = 1000;

    private final String macAddress;
    private BluetoothSocket socket;
    private InputStream input;
    private OutputStream output;

    public BluetoothConnection(String macAddress) throws DeviceException {
        this.macAddress = macAddress;
        open();
    }

    @Override
    @SuppressWarnings("MissingPermission")
    public void open() throws DeviceException {
        // Reopening a connected socket does nothing.
        if (socket != null && socket.isConnected())
            return;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Every unmet precondition is raised as an IOException, so one catch maps all of them
            // to CONNECTION_FAILED.
            if (adapter == null || !adapter.isEnabled() || macAddress == null || !BluetoothAdapter.checkBluetoothAddress(macAddress))
                throw new IOException("Bluetooth not available");
            // Discovery is stopped first because a running discovery slows down the connection.
            adapter.cancelDiscovery();
            BluetoothDevice device = adapter.getRemoteDevice(macAddress);
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            input = socket.getInputStream();
            output = socket.getOutputStream();
        } catch (IOException | SecurityException | IllegalArgumentException e) {
            closeQuietly();
            throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
        }
    }

    /**
     * The first byte the printer sent within a second, 0 when it sent none.
     */
    @Override
    public byte recieveStatusResponse() throws DeviceException {
        byte[] received = recieveByteSequence();
        // 0 means both "nothing arrived" and a real 0 byte.
        return received.length > 0 ? received[0] : 0;
    }

    @Override
    public byte[] recieveByteSequence() throws DeviceException {
        // Read once into a local, so the loop keeps working on the same stream even if close
        // clears the field meanwhile.
        InputStream input = this.input;
        if (input == null)
            throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        try {
            // Polls every 50 ms; e.g. if 10 bytes arrive at 120 ms and nothing follows, it returns
            // those 10 after about 150 ms. If nothing arrives, it returns empty after about 1000
            // ms, and data sent with a pause may be split across two calls.
            long end = System.currentTimeMillis() + READ_WAIT;
            while (System.currentTimeMillis() < end) {
                int available = input.available();
                if (available > 0) {
                    byte[] buffer = new byte[available];
                    int count = input.read(buffer);
                    // Math.max keeps a -1 end-of-stream result from being used as a length.
                    received.write(buffer, 0, Math.max(count, 0));
                    if (received.size() > 0 && input.available() == 0)
                        break;
                } else {
                    Thread.sleep(50);
                }
            }
        } catch (IOException e) {
            throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns what was received so far.
            Thread.currentThread().interrupt();
        }
        return received.toByteArray();
    }

    @Override
    public byte[] recieveByteSequence(byte start) throws DeviceException {
        // E.g. received {0x10, 0x02, 0x41} with start 0x02 gives {0x02, 0x41}; if start never
        // arrives, the result is empty.
        byte[] received = recieveByteSequence();
        for (int i = 0; i < received.length; i++) {
            if (received[i] == start)
                return Arrays.copyOfRange(received, i, received.length);
        }
        return new byte[0];
    }

    @Override
    public void sendByteSequence(byte[] bytes) throws DeviceException {
        if (output == null)
            throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
        try {
            output.write(bytes);
            output.flush();
        } catch (IOException e) {
            throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
        }
    }

    @Override
    public void close() throws DeviceException {
        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {
            throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
        } finally {
            // The fields are cleared even when closing throws, so the connection counts as closed
            // in either case.
            socket = null;
            input = null;
            output = null;
        }
    }

    @Override
    public int getDeviceConnection() {
        // 2 is the same connection value that BarCodeScannerGenerator maps to a Bluetooth scanner.
        return 2;
    }

    /**
     * Drops what the printer sent earlier.
     */
    @Override
    public void initializeInputStream() {
        try {
            // Drops only what is buffered right now; bytes that arrive later are kept.
            if (input != null && input.available() > 0)
                input.skip(input.available());
        } catch (IOException ignored) {
        }
    }

    @Override
    public boolean hasPermission() {
        // True from a successful open until close.
        return socket != null;
    }

    private void closeQuietly() {
        try {
            if (socket != null)
                socket.close();
        } catch (IOException ignored) {
        }
        socket = null;
        input = null;
        output = null;
    }
}
