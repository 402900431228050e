/*
 * Carries a batch of seller schedule exceptions as one XML root, with each exception written
 * inline as a direct child.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Days off and changed hours of sellers, as they are loaded and saved.
 */
@Root(strict = false)
public class SellerScheduleExceptionList extends XMLSerializable {
    private static final long serialVersionUID = 3411870613521398361L;

    @ElementList(required = false, inline = true)
    private List<SellerScheduleException> list;

    public SellerScheduleExceptionList() {
    }

    /**
     * Keeps the given list itself, not a copy, so later changes show in both. A null list is
     * allowed and getList replaces it.
     */
    public SellerScheduleExceptionList(List<SellerScheduleException> list) {
        this.list = list;
    }

    /**
     * Creates the list on demand.
     */
    public List<SellerScheduleException> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
