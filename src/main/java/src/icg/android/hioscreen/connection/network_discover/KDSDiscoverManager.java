package src.icg.android.hioscreen.connection.network_discover;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * UDP multicast discovery of the kitchen screens of the local network. A screen looking for the
 * ring sends its discover message to the group every BROADCAST_INTERVAL_SECONDS; every screen
 * listens on the group and hands each datagram to its listener. The sender receives its own
 * datagrams too (multicast loopback), and the listener drops them.
 */
public class KDSDiscoverManager {
    private static final String TAG = "KDS - DISCOVER";
    public static final String MULTICAST_GROUP = "239.255.88.87";
    public static final int MULTICAST_PORT = 8888;
    private static final int BROADCAST_INTERVAL_SECONDS = 3;
    private static final int LISTEN_RESTART_SECONDS = 5;
    private static final int MAX_DATAGRAM_SIZE = 8192;
    private static volatile KDSDiscoverManager instance;

    private final Object lock = new Object();
    private ScheduledExecutorService listenScheduler;
    private ScheduledExecutorService broadcastScheduler;
    private MulticastSocket listenSocket;
    private WifiManager.MulticastLock multicastLock;

    private KDSDiscoverManager() {
    }

    public static KDSDiscoverManager getInstance() {
        if (instance == null) {
            synchronized (KDSDiscoverManager.class) {
                if (instance == null) {
                    instance = new KDSDiscoverManager();
                }
            }
        }
        return instance;
    }

    /**
     * Listens on the multicast group until stop(). The multicast lock keeps the Wi-Fi chip
     * delivering group datagrams. When the socket fails (a network change) listening starts again
     * after LISTEN_RESTART_SECONDS. Does nothing while already listening.
     */
    public void startListeningScheduled(Context context, Consumer<DatagramPacket> onPacketReceived) {
        synchronized (lock) {
            if (listenScheduler != null && !listenScheduler.isShutdown())
                return;
            acquireMulticastLock(context);
            listenScheduler = Executors.newSingleThreadScheduledExecutor();
            listenScheduler.scheduleWithFixedDelay(() -> listen(onPacketReceived), 0, LISTEN_RESTART_SECONDS, TimeUnit.SECONDS);
        }
    }

    private void listen(Consumer<DatagramPacket> onPacketReceived) {
        try (MulticastSocket socket = new MulticastSocket(MULTICAST_PORT)) {
            socket.joinGroup(InetAddress.getByName(MULTICAST_GROUP));
            synchronized (lock) {
                listenSocket = socket;
            }
            Log.i(TAG, "Listening on " + MULTICAST_GROUP + ":" + MULTICAST_PORT);
            while (!Thread.currentThread().isInterrupted()) {
                DatagramPacket packet = new DatagramPacket(new byte[MAX_DATAGRAM_SIZE], MAX_DATAGRAM_SIZE);
                socket.receive(packet);
                try {
                    onPacketReceived.accept(packet);
                } catch (RuntimeException e) {
                    Log.e(TAG, "Discover packet handling failed", e);
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "Multicast listening stopped: " + e.getMessage());
        } finally {
            synchronized (lock) {
                listenSocket = null;
            }
        }
    }

    /**
     * Sends the message to the group every BROADCAST_INTERVAL_SECONDS, times times, or until
     * stopBroadcast() when times is -1. A broadcast already running is replaced.
     */
    public void startBroadcasting(String message, int times) {
        synchronized (lock) {
            stopBroadcast();
            final byte[] data = message.getBytes(StandardCharsets.UTF_8);
            final AtomicInteger sent = new AtomicInteger();
            final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
            broadcastScheduler = scheduler;
            scheduler.scheduleWithFixedDelay(() -> {
                if (times >= 0 && sent.get() >= times) {
                    scheduler.shutdown();
                    return;
                }
                send(data);
                sent.incrementAndGet();
            }, 0, BROADCAST_INTERVAL_SECONDS, TimeUnit.SECONDS);
        }
    }

    private void send(byte[] data) {
        try (MulticastSocket socket = new MulticastSocket()) {
            socket.setTimeToLive(1);
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(MULTICAST_GROUP), MULTICAST_PORT));
        } catch (IOException e) {
            Log.w(TAG, "Discover broadcast failed: " + e.getMessage());
        }
    }

    public void stopBroadcast() {
        synchronized (lock) {
            if (broadcastScheduler != null) {
                broadcastScheduler.shutdownNow();
                broadcastScheduler = null;
            }
        }
    }

    /**
     * Stops broadcasting and listening, and releases the multicast lock.
     */
    public void stop() {
        synchronized (lock) {
            stopBroadcast();
            if (listenScheduler != null) {
                listenScheduler.shutdownNow();
                listenScheduler = null;
            }
            if (listenSocket != null) {
                listenSocket.close();
                listenSocket = null;
            }
            if (multicastLock != null && multicastLock.isHeld())
                multicastLock.release();
            multicastLock = null;
        }
    }

    private void acquireMulticastLock(Context context) {
        if (multicastLock != null && multicastLock.isHeld())
            return;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null)
            return;
        multicastLock = wifiManager.createMulticastLock(TAG);
        multicastLock.setReferenceCounted(false);
        multicastLock.acquire();
    }
}
