/*
 * Polls an RFID reader through RfidReaderClient and turns each inventory into arrivals and
 * departures by comparing it with knownTags. start blocks its calling thread: it connects with the
 * configured antenna powers and range, then runs a round every 500 ms until stop is called or a
 * newer start begins. knownTags is guarded by the instance lock, because the polling thread and
 * callers of deleteTag and deleteAllTags share it, and the listener is called outside that lock. A
 * session counter makes an older loop leave at its next check when start is called again.
 */
package icg.android.rfid;

import icg.tpv.entities.shop.PosConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rfid.reader.RfidReaderClient;

/**
 * Watches the RFID reader of a kiosk: it runs inventory rounds and tells the listener which tags
 * arrived in the field and which left it. A tag that was released (deleteTag) counts as new when
 * it is read again.
 */
public class RFIDManager {

    /**
     * Pause after each round, so a change is noticed about one inventory plus this pause after it
     * happens.
     */
    private static final long ROUND_MILLIS = 500;

    private String ip = "";
    private PosConfiguration configuration;
    private RFIDManagerListener listener;
    /**
     * Tags seen in the last round, or read since the last release; access only under the instance
     * lock.
     */
    private final Set<String> knownTags = new HashSet<>();
    private volatile boolean running;
    /**
     * Raised by each start; a loop keeps polling only while the session it took is still the
     * latest.
     */
    private volatile int session;

    public void setIp(String ip) {
        this.ip = ip == null ? "" : ip;
    }

    public void setConfiguration(PosConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setListener(RFIDManagerListener listener) {
        this.listener = listener;
    }

    /**
     * True when the reader's address, port, range or antenna powers differ from the ones it runs
     * with.
     */
    public boolean configurationHasChanged(PosConfiguration newConfiguration) {
        // When either side is missing, it counts as changed unless both are null.
        if (configuration == null || newConfiguration == null)
            return configuration != newConfiguration;
        return !equals(configuration.rfidReaderIp, newConfiguration.rfidReaderIp)
                || configuration.rfidReaderPort != newConfiguration.rfidReaderPort
                || configuration.rfidRangeStart != newConfiguration.rfidRangeStart
                || configuration.rfidRangeEnd != newConfiguration.rfidRangeEnd
                || configuration.rfidAntennaPower1 != newConfiguration.rfidAntennaPower1
                || configuration.rfidAntennaPower2 != newConfiguration.rfidAntennaPower2
                || configuration.rfidAntennaPower3 != newConfiguration.rfidAntennaPower3
                || configuration.rfidAntennaPower4 != newConfiguration.rfidAntennaPower4;
    }

    /**
     * Connects and runs inventory rounds on the calling thread until stop. A failed connection or
     * a lost reader is reported to the listener.
     */
    public void start() {
        // Read once, so the port, powers and range all come from the same configuration even if it
        // is replaced during start.
        PosConfiguration current = configuration;
        int port = current != null ? current.rfidReaderPort : 0;
        RfidReaderClient readerClient = new RfidReaderClient(ip, port);
        int mySession;
        synchronized (this) {
            // Taking a new session makes any loop from an earlier start fail its session check and
            // end.
            mySession = ++session;
            running = true;
        }
        try {
            // Without a configuration it still connects, on port 0 with no antenna powers and a 0
            // to 0 range.
            if (current != null)
                readerClient.connect(new int[]{current.rfidAntennaPower1, current.rfidAntennaPower2, current.rfidAntennaPower3, current.rfidAntennaPower4},
                        current.rfidRangeStart, current.rfidRangeEnd);
            else
                readerClient.connect(new int[0], 0, 0);

            // Both checks are needed: stop clears running for every loop, while a newer start
            // leaves running true and changes only the session.
            while (running && session == mySession) {
                processRound(readerClient.inventory());
                Thread.sleep(ROUND_MILLIS);
            }
        } catch (IOException e) {
            // Only the latest session clears running, so an older loop that fails does not stop a
            // newer one.
            if (session == mySession)
                running = false;
            // The failure is reported whatever the session; the listener is read into a local once
            // because another thread can replace it.
            RFIDManagerListener currentListener = listener;
            if (currentListener != null)
                currentListener.onRFIDConnectionFailed();
        } catch (InterruptedException e) {
            if (session == mySession)
                running = false;
        } finally {
            // Runs on every exit, including a connect that failed.
            readerClient.disconnect();
        }
    }

    public void stop() {
        // Does not interrupt the thread, so the loop ends only after its current inventory and
        // pause.
        running = false;
    }

    public synchronized void deleteTag(String tag) {
        knownTags.remove(tag);
    }

    public synchronized void deleteAllTags() {
        knownTags.clear();
    }

    private void processRound(List<String> tagsInField) {
        List<RFIDTag> arrived = new ArrayList<>();
        List<RFIDTag> left = new ArrayList<>();
        synchronized (this) {
            // Duplicate reads within one inventory collapse to a single tag.
            Set<String> inField = new HashSet<>(tagsInField);
            for (String tag : inField) {
                // add is true only for an unknown tag; for example, with known {A} and a round of
                // [A, B], only B arrives and known becomes {A, B}.
                if (knownTags.add(tag))
                    arrived.add(new RFIDTag(tag));
            }
            // Iterates a copy because the loop removes from knownTags; continuing the example, a
            // round of [B] makes A leave and known becomes {B}.
            for (String tag : new ArrayList<>(knownTags)) {
                if (!inField.contains(tag)) {
                    knownTags.remove(tag);
                    left.add(new RFIDTag(tag));
                }
            }
        }
        // Called after the synchronized block, so listener code never runs while knownTags is
        // locked.
        RFIDManagerListener currentListener = listener;
        if (currentListener == null)
            return;
        // Arrivals and departures go in separate calls, each with an empty list for the other
        // kind; an empty change makes no call.
        if (!arrived.isEmpty())
            currentListener.onRFIDTagsChanged(arrived, new ArrayList<>(), true);
        if (!left.isEmpty())
            currentListener.onRFIDTagsChanged(new ArrayList<>(), left, false);
    }

    /**
     * Null-safe comparison of the reader addresses.
     */
    private static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
