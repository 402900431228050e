/*
 * Holds one product's stock movement read from XML. Every quantity and the cost are BigDecimals
 * behind getters that return zero when missing, and name and barcode return an empty string. No
 * value is derived from the others, so the end stock arrives from the source rather than being
 * summed from start, purchases, sales, entries, outlets and leaks.
 */
package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The stock of one product in the stock report: the stock at the start of the period, what came
 * in and went out by kind, and the stock and cost at the end.
 */
@Root(strict = false)
public class StockData {
    /**
     * Product identifier; it stays 0 when the element is missing.
     */
    @Element(required = false)
    public int id;
    @Element(required = false)
    private BigDecimal startStock;
    /**
     * Counts are BigDecimal rather than int, so fractional quantities fit.
     */
    @Element(required = false)
    private BigDecimal purchaseCount;
    @Element(required = false)
    private BigDecimal saleCount;
    @Element(required = false)
    private BigDecimal entries;
    @Element(required = false)
    private BigDecimal outlets;
    @Element(required = false)
    private BigDecimal leakCount;
    /**
     * End stock as sent; changing a movement field does not update it.
     */
    @Element(required = false)
    private BigDecimal stock;
    @Element(required = false)
    private BigDecimal cost;

    public BigDecimal getStartStock() {
        return startStock != null ? startStock : BigDecimal.ZERO;
    }

    public BigDecimal getPurchaseCount() {
        return purchaseCount != null ? purchaseCount : BigDecimal.ZERO;
    }

    public BigDecimal getSaleCount() {
        return saleCount != null ? saleCount : BigDecimal.ZERO;
    }

    public BigDecimal getEntries() {
        return entries != null ? entries : BigDecimal.ZERO;
    }

    public BigDecimal getOutlets() {
        return outlets != null ? outlets : BigDecimal.ZERO;
    }

    public BigDecimal getLeakCount() {
        return leakCount != null ? leakCount : BigDecimal.ZERO;
    }

    public BigDecimal getStock() {
        return stock != null ? stock : BigDecimal.ZERO;
    }

    public BigDecimal getCost() {
        return cost != null ? cost : BigDecimal.ZERO;
    }

    @Element(required = false)
    private String name;
    @Element(required = false)
    private String barcode;

    public String getName() {
        return name == null ? "" : name;
    }

    public String getBarcode() {
        return barcode == null ? "" : barcode;
    }
}
