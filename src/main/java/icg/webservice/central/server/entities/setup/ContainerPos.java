package icg.webservice.central.server.entities.setup;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The server database (container) a terminal's data lives in, by the terminal's guid. An empty
 * reply (no posGuid) means none was found.
 */
@Root(strict = false)
public class ContainerPos {

    @Element(required = false)
    private String posGuid;

    public String getPosGuid() {
        return posGuid;
    }
}
