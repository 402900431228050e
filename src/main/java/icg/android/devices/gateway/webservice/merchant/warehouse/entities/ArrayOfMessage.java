package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a transport service answer.
 */
public class ArrayOfMessage {

    public List<Message> message = new ArrayList<>();
}
