package icg.tpv.entities.resources;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A file an external module keeps for a device of the POS, under externalApi/<device id>/<file
 * name> of the internal files.
 */
@Root(strict = false)
public class ExternalApiFileResource {
    @Element(required = false)
    private int deviceId;
    @Element(required = false)
    private String fileName;

    public int getDeviceId() {
        return deviceId;
    }

    public String getFileName() {
        return fileName == null ? "" : fileName;
    }
}
