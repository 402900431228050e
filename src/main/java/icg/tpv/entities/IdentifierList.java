package icg.tpv.entities;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The ids the cloud gave to the records of one save, one entry for each record saved.
 */
@Root(strict = false)
public class IdentifierList extends XMLSerializable {

    @ElementList(required = false, inline = true, entry = "identifier")
    private List<Identifier> list;

    public List<Identifier> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
