package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * The transport service's answer to a staged transaction: the key the card terminal runs it with,
 * the key its answer must carry back, and the messages when staging was refused (no transport key).
 */
public class TransportResponse {

    private String transportKey;
    private String validationKey;
    private ArrayOfMessage messages;

    public String getTransportKey() {
        return transportKey == null ? "" : transportKey;
    }

    public String getValidationKey() {
        return validationKey == null ? "" : validationKey;
    }

    public List<Message> getMessages() {
        return messages == null ? new ArrayList<>() : messages.message;
    }
}
