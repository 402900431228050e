/*
 * Keeps at most one reader thread at a time: startDigitalPersonaReader opens the reader and starts
 * the thread, and closeReader clears readerThread and closes the reader. Before each capture, the
 * thread checks under the controller's lock that it is still readerThread, and it stops quietly
 * once it is not, so a close from the UI thread ends it. Seller fingerprints sit in their own
 * list, guarded by that list's lock, so loading and matching can run on different threads.
 */
package icg.android.fingerprint;

import android.app.Activity;

import icg.android.database.services.seller.DaoSeller;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.seller.Seller;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import fingerprint.reader.FingerprintReader;

/**
 * Drives the USB fingerprint reader. Mode 2 identifies: one finger is matched against the
 * fingerprints of the sellers loaded from the local database, and the seller found (or -1) goes to
 * the listener. Mode 1 captures one finger and gives its template. Either way the reader reads
 * again only when started again.
 */
public class FingerprintController {

    public static final int MODE_CAPTURE = 1;
    public static final int MODE_IDENTIFY = 2;

    /**
     * Passed to each capture call; a null template, meaning no finger was read in time, just loops
     * back to capture again.
     */
    private static final int CAPTURE_TIMEOUT = 1000;

    private final Activity activity;
    private final FingerprintListener listener;
    private final List<Seller> sellersWithFingerprint = new ArrayList<>();
    private FingerprintReader reader;
    /**
     * volatile so the reader thread's loop condition sees closeReader's null without taking the
     * lock.
     */
    private volatile Thread readerThread;

    public FingerprintController(Activity activity, FingerprintListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadLocalSellerFingerprints(DaoSeller daoSeller) throws ConnectionException {
        List<Seller> sellers = daoSeller.getSellers();
        synchronized (sellersWithFingerprint) {
            sellersWithFingerprint.clear();
            for (Seller seller : sellers) {
                // Sellers with an empty fingerprint are left out, so they can never be identified.
                if (!seller.getFingerprint().isEmpty())
                    sellersWithFingerprint.add(seller);
            }
        }
    }

    /**
     * Opens the reader and reads in the given mode until closeReader. False when no reader is
     * attached.
     */
    public synchronized boolean startDigitalPersonaReader(int mode) {
        // A running thread means the reader is already open. This returns true without starting a
        // second thread, even when the requested mode differs.
        if (readerThread != null)
            return true;
        if (reader == null)
            reader = FingerprintReader.open(activity);
        if (reader == null) {
            listener.showMessage(MsgCloud.getMessage("FingerprintReaderNotAvailable"));
            return false;
        }
        // A daemon thread does not keep the process alive on its own.
        readerThread = new Thread(() -> read(mode), "FingerprintReader");
        readerThread.setDaemon(true);
        readerThread.start();
        return true;
    }

    public synchronized void closeReader() {
        // Clearing readerThread first makes the loop exit at its next check. If a pending capture
        // then fails with IOException, the catch stays silent because the thread is no longer
        // current.
        readerThread = null;
        if (reader != null) {
            reader.close();
            reader = null;
        }
    }

    private void read(int mode) {
        try {
            while (Thread.currentThread() == readerThread) {
                FingerprintReader currentReader;
                synchronized (this) {
                    // Rechecking under the lock stops closeReader from nulling the reader between
                    // the loop check and the read of reader below.
                    if (Thread.currentThread() != readerThread)
                        return;
                    currentReader = reader;
                }
                String template = currentReader.capture(CAPTURE_TIMEOUT);
                if (template == null)
                    continue;
                // Capture mode hands the template over and ends the thread.
                if (mode == MODE_CAPTURE) {
                    listener.onFingerprintCaptured(template);
                    return;
                }
                Seller seller = identify(template);
                // Cleared only if this thread is still current, so a thread started after a close
                // is not wiped out; clearing lets a later start create a new thread.
                synchronized (this) {
                    if (Thread.currentThread() == readerThread)
                        readerThread = null;
                }
                // Sends -1 when no stored fingerprint matches, for example when
                // loadLocalSellerFingerprints was never called and the list is empty.
                listener.sellerIdentified(seller != null ? seller.sellerId : -1);
                return;
            }
        } catch (IOException e) {
            // Errors are reported only while this thread is still current, so failures after
            // closeReader stay silent.
            if (Thread.currentThread() == readerThread)
                listener.onException(e);
        }
    }

    private Seller identify(String template) {
        synchronized (sellersWithFingerprint) {
            // The first match wins, in the order daoSeller.getSellers returned.
            for (Seller seller : sellersWithFingerprint) {
                if (FingerprintReader.matches(template, seller.getFingerprint()))
                    return seller;
            }
        }
        return null;
    }
}
