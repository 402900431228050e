package icg.tpv.entities.external.module;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The versions of the external modules installed on the terminal, registered in the cloud
 * together.
 */
@Root(strict = false)
public class ExternalModuleVersionList extends XMLSerializable {
    @ElementList(required = false, inline = true, entry = "moduleVersion", type = ExternalModuleVersion.class)
    private List<ExternalModuleVersion> list;

    public List<ExternalModuleVersion> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
