/*
 * Holds delivery teams as an inline XML list. The field starts null and is created on the first
 * getList call, so callers always get a list.
 */
package icg.tpv.entities.production;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Delivery teams the cloud holds.
 */
@Root(strict=false)
public class DeliveryTeamList extends XMLSerializable {

    private static final long serialVersionUID = -1406224829113339398L;

    @ElementList(required=false, inline=true)
    private List<DeliveryTeam> list;

    public List<DeliveryTeam> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
