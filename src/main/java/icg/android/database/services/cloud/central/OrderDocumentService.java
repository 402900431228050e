package icg.android.database.services.cloud.central;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.Document;
import icg.webservice.central.client.facades.SalesRemote;

import java.util.UUID;

/**
 * Sales as the kitchen screens keep them in the cloud. Calls are synchronous, for worker threads.
 */
public class OrderDocumentService extends CentralService {

    public OrderDocumentService(ICloudAccessParams params) {
        super(params);
    }

    /**
     * The sale with its orders; null when the kitchen screens do not have it.
     */
    public Document loadOrderDocument(UUID saleId) throws WsClientException, WsServerException, WsConnectionException {
        return new SalesRemote(uri, params.getLocalConfigurationId().toString()).loadOrderDocument(saleId);
    }
}
