/*
 * Gives screens remote access to shrinkage reasons through a central web-service client, running
 * each list, load, save and delete call on its own new thread and reporting the result or the
 * error to one registered listener. The client is built once in the constructor from the inherited
 * uri and the local configuration id, and every worker thread reads the same listener field.
 * Callers need not set a listener first, because the field always holds an instance. Only the
 * synchronous page read returns its result directly and throws instead.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnShrinkageReasonsServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.shrinkageReason.ShrinkageReason;
import icg.tpv.entities.shrinkageReason.ShrinkageReasonFilter;
import icg.tpv.entities.shrinkageReason.ShrinkageReasonList;
import icg.webservice.central.client.facades.ShrinkageReasonsRemote;

import java.util.List;
import java.util.Objects;

public class ShrinkageReasonsService extends CentralService {
    private final ShrinkageReasonsRemote shrinkageReasonsRemote;
    /**
     * Never null: it starts as an instance with no overrides, and the setter swaps null for
     * another such instance, so the workers call it without checks.
     */
    private OnShrinkageReasonsServiceListener listener;

    public ShrinkageReasonsService(ICloudAccessParams params) {
        super(params);

        this.listener = new OnShrinkageReasonsServiceListener() {
        };
        shrinkageReasonsRemote = new ShrinkageReasonsRemote(uri, params.getLocalConfigurationId().toString());
    }

    public void loadShrinkageReasons(int numPage, int numRecordsPerPage, ShrinkageReasonFilter reasonFilter) {
        // The callback and the error handler both run on this worker thread, not the caller's, so
        // a listener that touches the UI must switch threads itself.
        new Thread(() -> {
            try {
                ShrinkageReasonList shrinkagesReturned = shrinkageReasonsRemote.loadShrinkageReasons(numPage, numRecordsPerPage, reasonFilter);
                // Unpacks the response into the bare list plus the page number, page count and
                // record total reported by the server, so the caller can page through results.
                listener.onShrinkageReasonsLoaded(shrinkagesReturned.getList(), shrinkagesReturned.pageNumber, shrinkagesReturned.totalNumPages, shrinkagesReturned.totalNumRecords);
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    /**
     * A page of the reasons, read on the calling thread; failures are thrown.
     */
    public List<ShrinkageReason> loadShrinkageReasonsSync(int fromRecord, int pageSize, ShrinkageReasonFilter reasonFilter) throws Exception {
        return shrinkageReasonsRemote.loadShrinkageReasons(fromRecord, pageSize, reasonFilter).getList();
    }

    public void loadShrinkageReason(int ShrinkageReasonId) {
        new Thread(() -> {
            try {
                ShrinkageReason shrinkageReason = shrinkageReasonsRemote.loadShrinkageReason(ShrinkageReasonId);
                listener.onShrinkageReasonLoaded(shrinkageReason);
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void saveShrinkageReason(ShrinkageReason shrinkageReason) {
        new Thread(() -> {
            try {
                // Starts from the reason's existing id so an unchanged reason is reported without
                // a remote call; e.g. a reason with id 7 that is neither new nor modified yields
                // onShrinkageReasonSaved(7).
                int currentID = shrinkageReason.shrinkageReasonId;

                if (shrinkageReason.isNew() || shrinkageReason.isModified()) {
                    // Only new or modified reasons are sent, and the id the server returns
                    // replaces the local one, so the listener receives the server's id.
                    currentID = shrinkageReasonsRemote.setShrinkageReason(shrinkageReason);
                }
                listener.onShrinkageReasonSaved(currentID);

            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void deleteShrinkageReason(int shrinkageReasonId) {
        new Thread(() -> {
            try {
                boolean deleted = shrinkageReasonsRemote.deleteShrinkageReason(shrinkageReasonId);
                listener.onShrinkageReasonDeleted(deleted);
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void setOnShrinkageReasonsServiceListener(OnShrinkageReasonsServiceListener listener) {
        // A null listener is replaced by an empty implementation, which keeps the field non-null
        // for the worker threads.
        this.listener = Objects.requireNonNullElse(listener, new OnShrinkageReasonsServiceListener(){});
    }
}
