/*
 * Holds the totals row of the stock report as read from XML: start stock, purchases, sales,
 * entries, outlets, leaks, final stock and cost. Every element is optional in the XML, so each
 * getter returns BigDecimal.ZERO in place of an absent value. Callers can therefore add or print
 * the totals without null checks.
 */
package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The totals of the stock report.
 */
@Root(strict = false)
public class StockTotal {
    /**
     * Stays null when the element is missing from the XML, so read it through its getter rather
     * than the field.
     */
    @Element(required = false)
    private BigDecimal totalStartStock;
    @Element(required = false)
    private BigDecimal totalPurchaseCount;
    @Element(required = false)
    private BigDecimal totalSaleCount;
    @Element(required = false)
    private BigDecimal totalEntries;
    @Element(required = false)
    private BigDecimal totalOutlets;
    @Element(required = false)
    private BigDecimal totalLeakCount;
    @Element(required = false)
    private BigDecimal totalStock;
    @Element(required = false)
    private BigDecimal totalCost;

    public BigDecimal getTotalStartStock() {
        return totalStartStock != null ? totalStartStock : BigDecimal.ZERO;
    }

    public BigDecimal getTotalPurchaseCount() {
        return totalPurchaseCount != null ? totalPurchaseCount : BigDecimal.ZERO;
    }

    public BigDecimal getTotalSaleCount() {
        return totalSaleCount != null ? totalSaleCount : BigDecimal.ZERO;
    }

    public BigDecimal getTotalEntries() {
        return totalEntries != null ? totalEntries : BigDecimal.ZERO;
    }

    public BigDecimal getTotalOutlets() {
        return totalOutlets != null ? totalOutlets : BigDecimal.ZERO;
    }

    public BigDecimal getTotalLeakCount() {
        return totalLeakCount != null ? totalLeakCount : BigDecimal.ZERO;
    }

    public BigDecimal getTotalStock() {
        // A report with no totalStock element yields zero here, not null.
        return totalStock != null ? totalStock : BigDecimal.ZERO;
    }

    public BigDecimal getTotalCost() {
        return totalCost != null ? totalCost : BigDecimal.ZERO;
    }
}
