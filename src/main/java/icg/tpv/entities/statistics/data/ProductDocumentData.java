/*
 * Holds one product's row in a product report read from XML, with the inherited bar shares, unit
 * counts and amount. The amount getter returns zero, and the name, reference and bar code getters
 * return an empty string, when their elements are missing.
 */
package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The units and amount of one product in the reports by product.
 */
@Root(strict = false)
public class ProductDocumentData extends ReportLineData {
    @Element(required = false)
    public int productId;
    /**
     * Total units as sent, alongside separate sale and return units; none is computed from the
     * others.
     */
    @Element(required = false)
    public double units;
    @Element(required = false)
    public double saleUnits;
    @Element(required = false)
    public double returnUnits;
    @Element(required = false)
    private BigDecimal amount;

    public BigDecimal getAmount() {
        return amount != null ? amount : BigDecimal.ZERO;
    }

    @Element(required = false)
    private String productName;
    @Element(required = false)
    private String reference;
    @Element(required = false)
    private String barCode;

    public String getProductName() {
        return productName == null ? "" : productName;
    }

    public String getReference() {
        return reference == null ? "" : reference;
    }

    public String getBarCode() {
        return barCode == null ? "" : barCode;
    }
}
