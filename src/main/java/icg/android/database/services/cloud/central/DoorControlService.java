package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.cloud.ICloudAccessParams;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Registers sales with the door (gate) controller of the shop, so the entry tickets they hold
 * open the gate. The controller is reached on the local network at the address set with
 * setIPAddress ("host" or "host:port"), at http://address/DoorControl. Calls run on a thread of
 * their own; a failure reaches the error listener.
 */
public class DoorControlService {

    private static final int TIMEOUT = 10;

    private final ICloudAccessParams params;
    private String ipAddress = "";
    private OnServiceErrorListener errorListener;

    public DoorControlService(ICloudAccessParams params) {
        this.params = params;
    }

    public void setServiceErrorListener(OnServiceErrorListener listener) {
        this.errorListener = listener;
    }

    public void setIPAddress(String ipAddress) {
        this.ipAddress = ipAddress == null ? "" : ipAddress.trim();
    }

    /**
     * The sale may open the gate as many times as numOfUses.
     */
    public void addGateControlSaleRegister(UUID saleId, int numOfUses) {
        final String address = ipAddress;
        new Thread(() -> {
            try {
                List<KeyValuePair> parameters = new ArrayList<>();
                parameters.add(new KeyValuePair<>("terminalId", params.getLocalConfigurationId() == null ? "" : params.getLocalConfigurationId().toString()));
                parameters.add(new KeyValuePair<>("saleId", saleId.toString()));
                parameters.add(new KeyValuePair<>("uses", String.valueOf(numOfUses)));
                ServiceResponseStream response = ResourceClient.loadResource(URI.create("http://" + address + "/DoorControl"),
                        Arrays.asList("gateControl", "addSaleRegister"), parameters, TIMEOUT);
                if (response != null)
                    response.close();
            } catch (WsConnectionException ex) {
                sendError(MsgCloud.getMessage("NetworkUnreachable"), ex);
            } catch (Exception ex) {
                sendError(ex.getMessage(), ex);
            }
        }).start();
    }

    private void sendError(String message, Exception ex) {
        if (errorListener != null)
            errorListener.onError(message, ex.getStackTrace(), ServiceErrorType.undefined, "addGateControlSaleRegister");
    }
}
