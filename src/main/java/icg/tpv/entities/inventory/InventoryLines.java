package icg.tpv.entities.inventory;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Product sizes the cloud gives for the product filter of a stock count, with their stock.
 */
@Root(strict=false)
public class InventoryLines extends XMLSerializable {

    private static final long serialVersionUID = -4683860436815458301L;

    @ElementList(required=false, inline=true)
    private List<InventoryLine> list;

    public List<InventoryLine> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
