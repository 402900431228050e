/*
 * Fetches the list of label designs from the label service on a new background thread for each
 * call and reports to one listener: progress on, then either the list or an exception, then
 * progress off. Every listener call runs on that background thread, not on the UI thread.
 */
package icg.android.bakery.labelDesign.designListFrame.model;

import icg.android.bakery.labelDesign.model.LabelService;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.tpv.entities.label.LabelDesignList;

/**
 * The label designs of the company, loaded from the cloud on a worker thread.
 */
public class LabelDesignDatasource {

    private final LabelService service;
    private LabelDesignDatasourceListener listener;

    public LabelDesignDatasource(IConfiguration configuration) {
        service = new LabelService();
        service.setConnectionParams(configuration.getLocalConfiguration());
    }

    public void setListener(LabelDesignDatasourceListener listener) {
        this.listener = listener;
    }

    public void loadLabelDesigns() {
        new Thread(() -> {
            sendProgress(true);
            try {
                LabelDesignList list = service.loadLabelDesignList();
                // A null answer becomes an empty list, so the listener never receives null.
                if (list == null)
                    list = new LabelDesignList();
                if (listener != null)
                    listener.onLabelDesignListLoaded(list);
            } catch (Exception e) {
                Exception ex = e;
                // A connection failure is replaced by the localized unreachable-server message and
                // also marks the cloud service offline in the shared connection status.
                if (ex instanceof WsConnectionException) {
                    ex = new Exception(MsgCloud.getMessage("CloudServerUnreachable"));
                    ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
                }
                if (listener != null)
                    listener.onException(ex);
            } finally {
                // This runs after success and failure alike, so progress is always switched off at
                // the end.
                sendProgress(false);
            }
        }).start();
    }

    private void sendProgress(boolean inProgress) {
        if (listener != null)
            listener.onProgress(inProgress);
    }
}
