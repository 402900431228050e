package icg.tpv.entities.production;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Component a production consumes: the product, its units and measure and, when it is managed by
 * batches, the batch used and its expiration date (already formatted).
 */
@Root(strict=false)
public class ProductionLine extends XMLSerializable {

    private static final long serialVersionUID = 1919785606689434640L;

    @Element(required=false)
    public int lineNumber;
    @Element(required=false)
    public int productId;
    @Element(required=false)
    public int productSizeId;
    @Element(required=false)
    public String productName;
    @Element(required=false)
    public double units;
    @Element(required=false)
    public String measure;
    @Element(required=false)
    public boolean useBatch;
    @Element(required=false)
    public String batch;
    @Element(required=false)
    public String expirationDate;
}
