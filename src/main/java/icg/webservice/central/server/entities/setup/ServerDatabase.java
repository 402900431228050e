package icg.webservice.central.server.entities.setup;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A database server of the cloud. An empty reply (no serverDatabaseId) means none was found.
 */
@Root(strict = false)
public class ServerDatabase {

    @Element(required = false)
    private int serverDatabaseId;

    public int getServerDatabaseId() {
        return serverDatabaseId;
    }
}
