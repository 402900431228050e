/*
 * Loads, lists, saves and deletes transfer reasons through one TransferReasonsRemote built in the
 * constructor from the inherited uri and the local configuration id. Each public method starts a
 * new thread and reports through the listener on that thread, with exceptions going to
 * handleCommonException. Loading turns server errors into a blank TransferReason, and saving skips
 * the remote call for an unchanged record.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnTransferReasonsServiceListener;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.transferReason.TransferReason;
import icg.tpv.entities.transferReason.TransferReasonFilter;
import icg.tpv.entities.transferReason.TransferReasonList;
import icg.webservice.central.client.facades.TransferReasonsRemote;

import java.util.Objects;

public class TransferReasonsService extends CentralService {

    private OnTransferReasonsServiceListener listener = new OnTransferReasonsServiceListener() {};
    private final TransferReasonsRemote transferReasonsRemote;

    public TransferReasonsService(ICloudAccessParams params) {
        super(params);
        transferReasonsRemote = new TransferReasonsRemote(super.uri, params.getLocalConfigurationId().toString());
    }

    public void loadTransferReason(final int transferReasonId) {
        new Thread(() -> {
            try {
                TransferReason loadedTransferReason;
                // Server errors are handled here and give the listener a TransferReason object;
                // other load failures reach handleCommonException.
                try {
                    loadedTransferReason = transferReasonsRemote.loadTransferReason(transferReasonId);
                } catch (WsServerException e) {
                    loadedTransferReason = new TransferReason();
                    // Only a RecordNotFound error for a positive id yields a record marked new
                    // that keeps the requested id, language 0 and an empty name; for example, a
                    // missing id 7 gives a new reason 7 ready to save. Any other server error, or
                    // an id of 0 or below, leaves a default TransferReason.
                    if (e.getMessageId().contains("RecordNotFound") && transferReasonId > 0) {
                        //this cloud doesn't have this transfer reason (keep default values)
                        loadedTransferReason.setNew(true);
                        loadedTransferReason.transferReasonId = transferReasonId;
                        loadedTransferReason.languageId = 0;
                        loadedTransferReason.setName("");
                    }
                }

                listener.onTransferReasonLoaded(loadedTransferReason);
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    /**
     * Fetches one page matching filter and passes its items, page number, total pages and total
     * records to onTransferReasonsLoaded.
     */
    public void loadTransferReasons(final int pageNumber, final int recordsPerPage,
                           final TransferReasonFilter filter) {
        new Thread(() -> {
            try {
                TransferReasonList list = transferReasonsRemote.loadTransferReasons(pageNumber, recordsPerPage, filter);
                listener.onTransferReasonsLoaded(
                        list.getList(),
                        list.pageNumber,
                        list.totalNumPages,
                        list.totalNumRecords);

            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void saveTransferReason(final TransferReason transferReason) {
        new Thread(() -> {
            try {
                // Starts from the record's own id so that a record that is neither new nor
                // modified reports that id with no server round trip; otherwise the id returned by
                // setTransferReason is reported.
                int transferReasonId = transferReason.transferReasonId;

                if (transferReason.isNew() || transferReason.isModified())
                    transferReasonId = transferReasonsRemote.setTransferReason(transferReason);

                listener.onTransferReasonSaved(transferReasonId);

            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void deleteTransferReason(final int transferReasonId) {
        new Thread(() -> {
            try {
                transferReasonsRemote.deleteTransferReason(transferReasonId);
                // Fires only when the remote delete returns without throwing.
                listener.onTransferReasonDeleted();
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    /**
     * A null argument installs an empty listener, so later callbacks are dropped instead of
     * failing.
     */
    public void setOnTransferReasonsServiceListener(OnTransferReasonsServiceListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnTransferReasonsServiceListener() {});
    }
}
