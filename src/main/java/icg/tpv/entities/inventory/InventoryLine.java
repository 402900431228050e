package icg.tpv.entities.inventory;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Product size counted in an RFID stock count: the last tag read for it, the units read against
 * the stock units, the tags and serial numbers read, and whether it belongs to the products the
 * count is filtered by. A line with no product size stands for an unknown tag.
 */
@Root(strict=false)
public class InventoryLine {

    @Element(required=false)
    public int productId;
    @Element(required=false)
    public int productSizeId;
    @Element(required=false)
    public String productName;
    @Element(required=false)
    public int warehouseId;
    @Element(required=false)
    public String tag;
    @Element(required=false)
    public int serialNumberId;
    @Element(required=false)
    public double readedUnits;
    @Element(required=false)
    public double stockUnits;
    @Element(required=false)
    public boolean productBelongsToGroup;

    private List<String> readedTags;
    private List<Integer> serialNumberIds;

    public List<String> getReadedTags() {
        if (readedTags == null)
            readedTags = new ArrayList<>();
        return readedTags;
    }

    public List<Integer> getSerialNumberIds() {
        if (serialNumberIds == null)
            serialNumberIds = new ArrayList<>();
        return serialNumberIds;
    }
}
