/*
 * Loads, saves and deletes cancellation reasons on the central server through
 * CancellationReasonsRemote. Each call runs on its own background thread and reports to an
 * OnCancellationReasonsServiceListener. Loading is paged and filtered, and the response's page
 * data is unpacked into separate callback arguments. Saving contacts the server only when the
 * reason is new or modified. Failures go to the inherited handleCommonException.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnCancellationReasonsServiceListener;
import icg.tpv.entities.cancellationReason.CancellationReason;
import icg.tpv.entities.cancellationReason.CancellationReasonFilter;
import icg.tpv.entities.cancellationReason.CancellationReasonList;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.webservice.central.client.facades.CancellationReasonsRemote;

import java.util.Objects;

public class CancellationReasonsService extends CentralService {
    private final CancellationReasonsRemote cancellationReasonsRemote;
    private OnCancellationReasonsServiceListener listener = new OnCancellationReasonsServiceListener() {
    };

    public CancellationReasonsService(ICloudAccessParams cloudAccessParams) {
        super(cloudAccessParams);
        // Calling toString means a null local configuration id makes construction throw a
        // NullPointerException.
        cancellationReasonsRemote = new CancellationReasonsRemote(uri, cloudAccessParams.getLocalConfigurationId().toString());
    }

    public void loadCancellationReasons(int pageNumber, int recordsPerPage, CancellationReasonFilter filter) {
        new Thread(() -> {
            try {
                CancellationReasonList cancellationReasonList = cancellationReasonsRemote.loadCancellationReasons(pageNumber, recordsPerPage, filter);
                // The callback receives the page number reported in the response, not the
                // requested one, along with total pages and total records.
                listener.onCancellationReasonsLoaded(cancellationReasonList.getList(), cancellationReasonList.pageNumber, cancellationReasonList.totalNumPages, cancellationReasonList.totalNumRecords);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void saveCancellationReason(CancellationReason cancellationReason) {
        new Thread(() -> {
            try {
                var cancellationReasonId = cancellationReason.cancellationReasonId;
                // A reason that is neither new nor modified skips the network: with id 7,
                // onCancellationReasonSaved(7) fires at once on the background thread. Otherwise
                // the id returned by the server replaces the local one.
                if (cancellationReason.isNew() || cancellationReason.isModified()) {
                    cancellationReasonId = cancellationReasonsRemote.setCancellationReason(cancellationReason);
                }
                listener.onCancellationReasonSaved(cancellationReasonId);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }


    public void deleteCancellationReason(int id) {
        new Thread(() -> {
            try {
                cancellationReasonsRemote.deleteCancellationReason(id);
                // As with areas, the deleted id is not echoed to the callback.
                listener.onCancellationReasonDeleted();
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void setOnCancellationReasonsServiceListener(OnCancellationReasonsServiceListener listener) {
        // Null falls back to a no-op listener so the background threads never call through null.
        this.listener = Objects.requireNonNullElse(listener, new OnCancellationReasonsServiceListener() {
        });
    }
}
