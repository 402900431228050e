/*
 * Wrapper that lets Simple read a list of routes from one XML document.
 */
package icg.tpv.entities.distribution;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Distribution routes the cloud gives.
 */
@Root(strict=false)
public class SerializableRouteList extends XMLSerializable {

    private static final long serialVersionUID = -7787566400734806542L;

    /**
     * inline means each Route element sits directly under the root, with no enclosing list
     * element.
     */
    @ElementList(required=false, inline=true)
    private List<Route> list;

    public List<Route> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
