package icg.webservice.central.server.entities.setup;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An address (IP) container of the cloud servers. An empty reply (no ipContainerId) means none was
 * found.
 */
@Root(strict = false)
public class IPContainer {

    @Element(required = false)
    private int ipContainerId;

    public int getIPContainerId() {
        return ipContainerId;
    }
}
