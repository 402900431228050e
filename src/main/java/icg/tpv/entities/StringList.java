package icg.tpv.entities;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A list of texts (barcodes, fiscal ids, resource names ...) as one XML body.
 */
@Root(strict = false)
public class StringList extends XMLSerializable {

    @ElementList(required = false, inline = true, entry = "value")
    private List<String> list;

    public StringList() {
    }

    public StringList(List<String> list) {
        this.list = list;
    }

    public List<String> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
