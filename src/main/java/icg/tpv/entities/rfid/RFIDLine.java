package icg.tpv.entities.rfid;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Product size of an RFID stock count: units read against stock, the units missing or left over,
 * the units read that do not belong where they were read (misplaced) and the serial numbers of
 * the tags read.
 */
@Root(strict=false)
public class RFIDLine {

    @Element(required=false)
    private int productSizeId;
    @Element(required=false)
    private int units;
    @Element(required=false)
    private int stock;
    @Element(required=false)
    private int missing;
    @Element(required=false)
    private int leftover;
    @Element(required=false)
    private int misplaced;
    @ElementList(required=false, entry="serialNumberId")
    private List<Integer> tags;

    public void setProductSizeId(int productSizeId) {
        this.productSizeId = productSizeId;
    }

    public int getUnits() {
        return units;
    }

    public void setUnits(int units) {
        this.units = units;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getMissing() {
        return missing;
    }

    public void setMissing(int missing) {
        this.missing = missing;
    }

    public int getLeftover() {
        return leftover;
    }

    public void setLeftover(int leftover) {
        this.leftover = leftover;
    }

    public int getMisplaced() {
        return misplaced;
    }

    public void setMisplaced(int misplaced) {
        this.misplaced = misplaced;
    }

    public List<Integer> getTags() {
        if (tags == null)
            tags = new ArrayList<>();
        return tags;
    }
}
