/*
 * Connects with the PIN pad over Bluetooth low energy and turns the GATT callbacks into streams.
 * connect() opens a pipe and a GATT connection, then blocks on a latch that a callback counts down
 * once services are found and notifications on TX are enabled, or once setup fails or the link
 * drops; the connected flag tells which of these happened. Each TX notification is written into
 * the pipe and read back through getInputStream(). Writes to the output stream are cut into
 * packets, and send() sends each one, then waits on writeLock until onCharacteristicWrite reports
 * it. The callback thread and the callers share connected, rx, writing and writeStatus.
 */
package es.lorlavan.paysys.ConnectionPinPad.bleconectivity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Bluetooth low energy link with the PIN pad through a serial (UART) GATT service: what the
 * PIN pad notifies on its TX characteristic is read from the input stream, and what is
 * written to the output stream goes to its RX characteristic in packets of at most 20 bytes.
 */
public class BluetoothLeConnector extends AbstractConnector {

    private static final UUID UART_SERVICE = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    private static final UUID UART_RX = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    private static final UUID UART_TX = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
    /**
     * Largest slice send() gets at a time: 45 bytes go out as packets of 20, 20 and 5.
     */
    private static final int PACKET_SIZE = 20;
    /**
     * How long connect() waits for the latch before it closes the link and fails.
     */
    private static final long CONNECT_TIMEOUT_S = 15;

    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic rx;
    private volatile boolean connected = false;
    /**
     * A new latch is made in each connect(), so each attempt starts uncounted.
     */
    private volatile CountDownLatch ready = new CountDownLatch(1);
    private final Object writeLock = new Object();
    /**
     * Set by send() for each packet and cleared by onCharacteristicWrite or by a timeout.
     */
    private volatile boolean writing = false;
    /**
     * Result of the last finished write, read by send() once writing is cleared.
     */
    private volatile int writeStatus = BluetoothGatt.GATT_SUCCESS;
    private PipedInputStream input;
    private PipedOutputStream received;

    public BluetoothLeConnector(Context context, BluetoothDevice device) {
        super(context, device);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void connect() throws IOException {
        // The pipe buffers up to 4096 received bytes that have not been read yet. It is made
        // before connectGatt so that a notification arriving just after setup has a place to go.
        input = new PipedInputStream(4096);
        received = new PipedOutputStream(input);
        ready = new CountDownLatch(1);
        gatt = device.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE);
        try {
            // A timeout, or a setup that ended without connected (service or characteristics
            // missing, or a disconnect), closes the GATT client before failing.
            if (!ready.await(CONNECT_TIMEOUT_S, TimeUnit.SECONDS) || !connected) {
                close();
                throw new IOException("No se ha podido conectar con " + device.getAddress());
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag that await() cleared.
            Thread.currentThread().interrupt();
            close();
            throw new IOException("Conexión interrumpida", e);
        }
    }

    @Override
    public boolean isDeviceConnected() {
        return connected;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Checks the pipe rather than connected: close() keeps input, so after a close a reader
        // still gets the buffered bytes and then end of stream.
        if (input == null)
            throw new IOException("Sin conexión con el dispositivo");
        return input;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        if (!connected)
            throw new IOException("Sin conexión con el dispositivo");
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] data, int offset, int length) throws IOException {
                // For offset 0 and length 45, start takes 0, 20 and 40, and the slices are [0,20),
                // [20,40) and [40,45).
                for (int start = offset; start < offset + length; start += PACKET_SIZE) {
                    send(Arrays.copyOfRange(data, start, Math.min(start + PACKET_SIZE, offset + length)));
                }
            }
        };
    }

    @SuppressLint("MissingPermission")
    @Override
    public void close() throws IOException {
        // Cleared first, so that a send() from another thread fails at its check.
        connected = false;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        if (received != null) {
            // Closing the writer end lets readers of input reach end of stream once the buffer is
            // drained.
            received.close();
            received = null;
        }
    }

    @SuppressLint("MissingPermission")
    private void send(byte[] packet) throws IOException {
        synchronized (writeLock) {
            if (!connected || gatt == null || rx == null)
                throw new IOException("Sin conexión con el dispositivo");
            rx.setValue(packet);
            // Set before the write starts. The callback needs writeLock, so it can clear writing
            // only after wait() has released the lock.
            writing = true;
            if (!gatt.writeCharacteristic(rx)) {
                writing = false;
                throw new IOException("No se ha podido escribir en el dispositivo");
            }
            try {
                // Waits up to 5 seconds in 100 ms steps and rechecks writing after each wake-up.
                long limit = System.currentTimeMillis() + 5000;
                while (writing && System.currentTimeMillis() < limit)
                    writeLock.wait(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("Escritura interrumpida", e);
            }
            // Still set after the limit means no callback arrived, so the packet counts as failed.
            if (writing) {
                writing = false;
                throw new IOException("Tiempo de espera agotado al escribir en el dispositivo");
            }
            if (writeStatus != BluetoothGatt.GATT_SUCCESS)
                throw new IOException("No se ha podido escribir en el dispositivo");
        }
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // The latch stays up here, so connect() keeps waiting until discovery answers.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // During connect(), this releases the wait so the attempt fails at once instead of
                // after the full timeout.
                connected = false;
                ready.countDown();
            }
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(UART_SERVICE);
            if (status == BluetoothGatt.GATT_SUCCESS && service != null) {
                rx = service.getCharacteristic(UART_RX);
                BluetoothGattCharacteristic tx = service.getCharacteristic(UART_TX);
                if (rx != null && tx != null) {
                    g.setCharacteristicNotification(tx, true);
                    BluetoothGattDescriptor config = tx.getDescriptor(CLIENT_CONFIG);
                    // Marked connected before notifications are on. When the descriptor write
                    // starts, the return leaves the latch to onDescriptorWrite.
                    connected = true;
                    if (config != null) {
                        config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        if (g.writeDescriptor(config))
                            return;
                    }
                }
            }
            // Reached on a failed discovery, a missing service, rx or tx, or a descriptor that is
            // absent or whose write did not start. connect() then decides by connected as it
            // stands.
            ready.countDown();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // Only the notification setup write ends the connect wait.
            if (CLIENT_CONFIG.equals(descriptor.getUuid()))
                ready.countDown();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // received is null after close(), so late notifications are dropped.
            if (UART_TX.equals(characteristic.getUuid()) && received != null) {
                try {
                    received.write(characteristic.getValue());
                    received.flush();
                } catch (IOException e) {
                    connected = false;
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // Records the result and wakes send(), which waits on the same lock.
            synchronized (writeLock) {
                writeStatus = status;
                writing = false;
                writeLock.notifyAll();
            }
        }
    };
}
