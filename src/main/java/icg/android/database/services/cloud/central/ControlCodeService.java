package icg.android.database.services.cloud.central;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.webservice.central.client.facades.ConfigRemote;

/**
 * Control codes (fiscal signatures) kept in the cloud, for when the local database does not hold
 * the last one. Calls are synchronous, for worker threads.
 */
public class ControlCodeService extends CentralService {

    public ControlCodeService(ICloudAccessParams params) {
        super(params);
    }

    /**
     * The control code of the last document of the company under global chaining; "" when there
     * is none.
     */
    public String loadLastControlCodeByGlobalChaining() throws WsClientException, WsServerException, WsConnectionException {
        return new ConfigRemote(uri, params.getLocalConfigurationId().toString()).loadLastControlCodeByGlobalChaining();
    }
}
