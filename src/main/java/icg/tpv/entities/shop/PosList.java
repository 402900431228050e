/*
 * Wraps the shop's terminals as inline XML elements; getList creates an empty list when none was
 * set or parsed, so callers need no null check.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Terminals of a shop as the cloud sends them.
 */
@Root(strict = false)
public class PosList extends XMLSerializable {
    private static final long serialVersionUID = -7429133452431207719L;

    @ElementList(required = false, inline = true)
    private List<Pos> list;

    public PosList() {
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes on either side are shared.
     */
    public PosList(List<Pos> list) {
        this.list = list;
    }

    public List<Pos> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
