/*
 * Singleton for the whole process that periodically uploads the order headers and lines not yet
 * marked as synchronised. The syncOrderLines method starts a single-thread scheduler that calls
 * uploadPending at once and then again SYNC_INTERVAL_SECONDS after each run ends. The stop method
 * shuts it down, and a later syncOrderLines creates a new one. Each run reads the pending rows,
 * posts them through the service given by setConfiguration, and marks them in the success
 * callback. The uploading flag stays set across the asynchronous post, so a turn that comes while
 * a post is still pending does nothing.
 */
package src.icg.android.hioscreen.connection.cloud;

import android.util.Log;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.HioScreenService;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import src.icg.android.hioscreen.connection.network_discover.KDSLiveRepository;
import src.icg.android.hioscreen.database.DaoScreenOrderHeader;
import src.icg.android.hioscreen.database.DaoScreenOrderLine;
import src.icg.android.hioscreen.database.DaoScreenOrderLineModifier;

/**
 * Uploads to the cloud, every SYNC_INTERVAL_SECONDS, the orders and lines the screens changed.
 * Only the ring member that reports to the cloud (the lowest id) uploads; the others skip their
 * turns. One upload runs at a time, and what the cloud takes is marked as synchronised.
 */
public class SyncKDSOrdersWorker {
    private static final String TAG = "KDS - CLOUD_WORKER";
    private static final long SYNC_INTERVAL_SECONDS = 30;
    /**
     * Volatile is needed for the double-checked locking in getInstance, so no thread sees a partly
     * built instance.
     */
    private static volatile SyncKDSOrdersWorker instance;

    private final DaoScreenOrderHeader daoHeader;
    private final DaoScreenOrderLine daoLine;
    /**
     * Set before reading and cleared on every way out: nothing pending, success, error, or an
     * exception.
     */
    private final AtomicBoolean uploading = new AtomicBoolean(false);
    /**
     * Set from the caller's thread and read on the scheduler thread, hence volatile.
     */
    private volatile HioScreenService service;
    private ScheduledExecutorService scheduler;

    private SyncKDSOrdersWorker() {
        this.daoLine = new DaoScreenOrderLine(new DaoScreenOrderLineModifier());
        this.daoHeader = new DaoScreenOrderHeader(daoLine);
    }

    public static SyncKDSOrdersWorker getInstance() {
        if (instance == null) {
            synchronized (SyncKDSOrdersWorker.class) {
                if (instance == null) {
                    instance = new SyncKDSOrdersWorker();
                }
            }
        }
        return instance;
    }

    /**
     * The uploads go to the cloud of this configuration; without one nothing is uploaded.
     */
    public void setConfiguration(IConfiguration configuration) {
        this.service = configuration == null ? null : new HioScreenService(configuration.getLocalConfiguration());
    }

    public synchronized boolean isRunning() {
        return scheduler != null && !scheduler.isShutdown();
    }

    /**
     * Starts the periodic upload; the first one runs at once.
     */
    public synchronized void syncOrderLines() {
        if (isRunning())
            return;
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // With a fixed delay, the interval counts from the end of each run; the post itself is
        // asynchronous, so the uploading flag covers any overlap.
        scheduler.scheduleWithFixedDelay(this::uploadPending, 0, SYNC_INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    public synchronized void stop() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            // A shut-down executor cannot be restarted, so it is dropped to let isRunning report
            // false and syncOrderLines create a fresh one.
            scheduler = null;
        }
    }

    private void uploadPending() {
        // A local copy, so a setConfiguration call during the run cannot switch services halfway
        // through.
        HioScreenService currentService = service;
        if (currentService == null || !KDSLiveRepository.getInstance().shouldSendToCloud())
            return;
        if (!uploading.compareAndSet(false, true))
            return;
        try {
            final List<Hsc__ScreenOrderHeader> orders = daoHeader.loadUnsyncHeaders();
            final List<Hsc__ScreenOrderLine> lines = daoLine.loadUnsyncLines();
            if (orders.isEmpty() && lines.isEmpty()) {
                // No callback will come on this path, so the flag is cleared here.
                uploading.set(false);
                return;
            }
            currentService.postUnsyncOrdersLines(orders, lines,
                    syncedLines -> {
                        try {
                            daoHeader.setSynced(orders);
                            // Headers are marked as read, but lines only as the callback returns
                            // them, so any line the cloud leaves out is read again on a later
                            // turn.
                            daoLine.setSynced(syncedLines);
                            KDSLiveRepository.getInstance().audit(TAG, "Uploaded " + orders.size() + " orders and " + syncedLines.size() + " lines");
                        } catch (Exception e) {
                            Log.e(TAG, "Failed to mark the uploaded orders", e);
                        } finally {
                            // Cleared in finally, so a failure while marking does not block later
                            // uploads; those rows are then sent again.
                            uploading.set(false);
                        }
                    },
                    error -> {
                        Log.e(TAG, "Failed to upload the orders", error);
                        // Nothing is marked on error, so the same rows are read and sent on the
                        // next turn.
                        uploading.set(false);
                    });
        } catch (Exception e) {
            // Covers failures in reading the rows or in starting the post.
            Log.e(TAG, "Failed to read the orders to upload", e);
            uploading.set(false);
        }
    }
}
