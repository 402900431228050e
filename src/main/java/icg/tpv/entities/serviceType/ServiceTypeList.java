/*
 * Wraps service types as XML for XMLSerializable's serialize and parse; getList turns a missing
 * list into an empty one, so callers may iterate or add without a null check.
 */
package icg.tpv.entities.serviceType;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import icg.tpv.entities.document.ServiceType;
import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Service types (eat in, takeaway, delivery ...) the cloud gives.
 */
@Root(strict=false)
public class ServiceTypeList extends XMLSerializable {

    private static final long serialVersionUID = -7451233669123637906L;

    /**
     * Inline, so each ServiceType sits directly under the root with no wrapper element.
     */
    @ElementList(required=false, inline=true)
    private List<ServiceType> list;

    public List<ServiceType> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
