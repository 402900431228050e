package icg.android.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import icg.tpv.entities.devices.PrinterDevice;

/**
 * A receipt printer on the network, listening on a free port of this machine's loopback: it keeps every
 * byte the program sends it over all its connections, taking a moment over each small block as a printer
 * prints it, and answers each block with its status, 0 (ready).
 */
public final class NetworkPrinter implements AutoCloseable {

    private final ServerSocket server;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private volatile int dropped;

    public NetworkPrinter() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    if (dropped > 0) {
                        dropped--;
                        socket.close();
                        continue;
                    }
                    new Thread(() -> read(socket)).start();
                } catch (IOException closed) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    /** The next connections are closed as soon as they are taken, as a printer that is resetting drops them. */
    public NetworkPrinter dropping(int connections) {
        dropped = connections;
        return this;
    }

    /** Reads as a printer prints, a small block at a time, and answers each block with its status. */
    private void read(Socket socket) {
        try (Socket s = socket; InputStream in = s.getInputStream()) {
            byte[] buffer = new byte[64];
            int n;
            while ((n = in.read(buffer)) >= 0) {
                synchronized (received) {
                    received.write(buffer, 0, n);
                }
                s.getOutputStream().write(0);
                Thread.sleep(5);
            }
        } catch (IOException | InterruptedException ignored) {
        }
    }

    /** The configuration of this printer, as the hardware screen stores it. */
    public PrinterDevice device(String model) {
        PrinterDevice device = new PrinterDevice();
        device.setModel(model);
        device.connection = 1;
        device.setIpAddress(server.getInetAddress().getHostAddress());
        device.ipPort = server.getLocalPort();
        device.numCols = 42;
        return device;
    }

    /** What the printer has received so far, after waiting up to a second for it to hold at least min bytes. */
    public byte[] received(int min) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            synchronized (received) {
                if (received.size() >= min)
                    break;
            }
            Thread.sleep(20);
        }
        synchronized (received) {
            return received.toByteArray();
        }
    }

    /** What the printer has received, once the given bytes (a paper cut, say) have come, waiting up to two seconds. */
    public String receivedThrough(String end) throws InterruptedException {
        String text = "";
        for (int i = 0; i < 100 && !text.contains(end); i++) {
            text = new String(received(0), java.nio.charset.StandardCharsets.ISO_8859_1);
            if (!text.contains(end))
                Thread.sleep(20);
        }
        return text;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
