/*
 * Watches the point of sale's RFID reader and reports tags as they arrive. initialize stores the
 * terminal's configuration and audit manager. openConnection connects within a time limit, and
 * read then starts a thread that asks the reader for an inventory about every half second.
 * processRound compares each inventory with the tags of the previous round and passes only the new
 * ones to the listener. closeConnection stops the thread, disconnects and forgets the tags, so
 * they count as new after a reconnect; connected and tagsInField are shared between that thread
 * and the callers.
 */
package icg.android.checkPoint;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.tpv.entities.shop.PosConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import rfid.reader.RfidReaderClient;

/**
 * The RFID reader of the point of sale's check point (the address and port of the terminal's
 * RFID reader). While it reads, each tag that enters the field is told once to the listener; a tag
 * that left the field counts again when it comes back.
 */
public class CheckPointReader {

    /**
     * The constructor is private, so this is the only instance.
     */
    public static final CheckPointReader INSTANCE = new CheckPointReader();

    private static final long ROUND_MILLIS = 500;
    private static final long CONNECT_TIMEOUT_SECONDS = 10;

    public interface CheckPointReaderListener {
        void onCheckPointTagRead(List<String> tagIds);
    }

    private PosConfiguration posConfiguration;
    private GlobalAuditManager globalAuditManager;
    /**
     * Volatile because the read thread reads it at the end of each round while the UI may replace
     * it.
     */
    private volatile CheckPointReaderListener listener;
    private RfidReaderClient client;
    private Thread readThread;
    /**
     * Volatile because the read thread checks it in its loop without holding this object's lock.
     */
    private volatile boolean connected;
    /**
     * The tags of the last round, guarded by its own monitor rather than this object's lock, so
     * processRound never waits on openConnection.
     */
    private final Set<String> tagsInField = new HashSet<>();

    private CheckPointReader() {
    }

    public void initialize(IConfiguration configuration, GlobalAuditManager globalAuditManager) {
        // A null configuration leaves posConfiguration null, so isConfigured returns false and
        // openConnection returns false.
        this.posConfiguration = configuration == null ? null : configuration.getPosConfiguration();
        this.globalAuditManager = globalAuditManager;
    }

    public boolean isConfigured() {
        // An address of only spaces counts as not set.
        return posConfiguration != null && posConfiguration.rfidReaderIp != null && !posConfiguration.rfidReaderIp.trim().isEmpty();
    }

    public boolean isConnected() {
        return connected;
    }

    public void setListener(CheckPointReaderListener listener) {
        this.listener = listener;
    }

    /**
     * Connects to the reader (off the calling thread, which may be the UI one) and says whether it
     * answered.
     */
    public synchronized boolean openConnection() {
        if (connected)
            return true;
        // A client kept after the read thread lost the connection, which cleared connected, is
        // disconnected before a new one is made.
        if (client != null) {
            client.disconnect();
            client = null;
        }
        if (!isConfigured())
            return false;
        // The lambda uses this local copy, so a later initialize cannot change the settings
        // mid-connect.
        final PosConfiguration configuration = posConfiguration;
        final RfidReaderClient newClient = new RfidReaderClient(configuration.rfidReaderIp.trim(), configuration.rfidReaderPort);
        // The connect runs on its own thread so the wait can be capped; shutdownNow in the finally
        // block interrupts a connect still running after the timeout.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<?> connection = executor.submit(() -> {
                newClient.connect(new int[]{configuration.rfidAntennaPower1, configuration.rfidAntennaPower2, configuration.rfidAntennaPower3, configuration.rfidAntennaPower4},
                        configuration.rfidRangeStart, configuration.rfidRangeEnd);
                return null;
            });
            // The caller waits at most 10 seconds; a timeout, an exception from connect or an
            // interrupt all land in the catch block, and connected stays false.
            connection.get(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            client = newClient;
            connected = true;
        } catch (Exception e) {
            newClient.disconnect();
            audit("CHECKPOINT - CONNECTION FAILED", configuration.rfidReaderIp + ":" + configuration.rfidReaderPort);
        } finally {
            executor.shutdownNow();
        }
        return connected;
    }

    /**
     * Starts the inventory rounds on a thread of their own; does nothing when not connected or
     * already reading.
     */
    public synchronized void read() {
        if (!connected || (readThread != null && readThread.isAlive()))
            return;
        // The loop keeps this copy, so closeConnection setting client to null cannot cause a
        // NullPointerException in it.
        final RfidReaderClient readerClient = client;
        readThread = new Thread(() -> {
            try {
                while (connected && !Thread.currentThread().isInterrupted()) {
                    processRound(readerClient.inventory());
                    // A round therefore takes the inventory time plus 500 ms; an interrupt during
                    // the sleep ends the loop through InterruptedException.
                    Thread.sleep(ROUND_MILLIS);
                }
            } catch (IOException e) {
                audit("CHECKPOINT - CONNECTION LOST", e.getMessage());
                // Cleared, so isConnected returns false and a later openConnection makes a new
                // client.
                connected = false;
            } catch (InterruptedException e) {
                // closed
            }
        }, "CheckPointReader");
        readThread.start();
    }

    public synchronized void closeConnection() {
        // Cleared before the interrupt, so the loop also stops at its next check if it is inside
        // inventory when the interrupt comes.
        connected = false;
        if (readThread != null) {
            readThread.interrupt();
            readThread = null;
        }
        if (client != null) {
            client.disconnect();
            client = null;
        }
        synchronized (tagsInField) {
            // Forgetting the field means tags still present are reported again after the next
            // openConnection and read.
            tagsInField.clear();
        }
    }

    /**
     * Example: if the last round had {A, B} and this one returns [B, C, C], current is {B, C},
     * only C is newly added and reported, and A is dropped, so A counts as new if it returns.
     */
    private void processRound(List<String> tags) {
        List<String> newTags = new ArrayList<>();
        synchronized (tagsInField) {
            Set<String> current = new HashSet<>(tags);
            for (String tag : current) {
                if (tagsInField.add(tag))
                    newTags.add(tag);
            }
            tagsInField.retainAll(current);
        }
        // The volatile listener is read once so the null check and the call use the same object;
        // it is called on the read thread, outside the lock.
        CheckPointReaderListener currentListener = listener;
        if (!newTags.isEmpty() && currentListener != null)
            currentListener.onCheckPointTagRead(newTags);
    }

    private void audit(String action, String comments) {
        // Without an audit manager from initialize, failures are not recorded.
        if (globalAuditManager != null)
            globalAuditManager.audit(action, comments);
    }
}
