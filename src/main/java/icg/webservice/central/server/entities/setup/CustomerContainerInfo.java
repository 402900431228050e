package icg.webservice.central.server.entities.setup;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The container data of a customer account. An empty reply (no customerId) means none was found.
 */
@Root(strict = false)
public class CustomerContainerInfo {

    @Element(required = false)
    private long customerId;

    public long getCustomerId() {
        return customerId;
    }
}
