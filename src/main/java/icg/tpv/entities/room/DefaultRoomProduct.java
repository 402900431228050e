package icg.tpv.entities.room;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A product a sale at a table starts with, in its position; by cover, its units are multiplied
 * by the covers.
 */
@Root(strict = false)
public class DefaultRoomProduct {
    @Element(required = false)
    public int roomId;
    @Element(required = false)
    public int elementId;
    @Element(required = false)
    public int position;
    @Element(required = false)
    public int productId;
    @Element(required = false)
    public int productSizeId;
    @Element(required = false)
    public boolean isByCover;
    @Element(required = false)
    private BigDecimal units = BigDecimal.ONE;
    @Element(required = false)
    private String productName;

    public BigDecimal getUnits() {
        return units == null ? BigDecimal.ZERO : units;
    }

    public void setUnits(BigDecimal value) {
        units = value;
    }

    public String getProductName() {
        return productName == null ? "" : productName;
    }

    public void setProductName(String value) {
        productName = value;
    }
}
