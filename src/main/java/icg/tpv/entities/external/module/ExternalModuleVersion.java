package icg.tpv.entities.external.module;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The version of an external module installed on the terminal.
 */
@Root(strict = false)
public class ExternalModuleVersion {
    @Element(required = false)
    private int moduleId;
    @Element(required = false)
    private int version;

    public void setModuleId(int value) {
        this.moduleId = value;
    }

    public void setVersion(int value) {
        this.version = value;
    }
}
