/*
 * Wraps the shipping charges of one XML body, each Portage element sitting directly under the
 * root.
 */
package icg.tpv.entities.Portage;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Shipping charges the carriers apply.
 */
@Root(strict=false)
public class PortageList extends XMLSerializable {

    private static final long serialVersionUID = 8624359870129658007L;

    @ElementList(required=false, inline=true)
    private List<Portage> list;

    /**
     * A missing list comes back as an empty one that is kept, so items added to it stay in it.
     */
    public List<Portage> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
