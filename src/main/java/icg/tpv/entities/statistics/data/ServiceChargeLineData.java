/*
 * Holds one line with service charge read from XML. Only amount has a zero-default getter; the
 * other amounts are public and stay null when missing.
 */
package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One line with service charge in the report of the service charge by line.
 */
@Root(strict = false)
public class ServiceChargeLineData {
    @Element(required = false)
    public String serie;
    @Element(required = false)
    public int number;
    @Element(required = false)
    public int lineNumber;
    @Element(required = false)
    public String productName;
    @Element(required = false)
    public BigDecimal serviceChargeAmount;
    /**
     * Read as sent; no relation to totalAmount is computed here.
     */
    @Element(required = false)
    public BigDecimal aggregateDiscount;
    @Element(required = false)
    public BigDecimal totalAmount;
    @Element(required = false)
    private BigDecimal amount;

    public BigDecimal getAmount() {
        return amount != null ? amount : BigDecimal.ZERO;
    }
}
