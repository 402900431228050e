/*
 * Restricts a report to one seller by id, with filter type 7, and keeps the seller name for
 * display. An id below zero marks the filter empty, and set and refresh both apply that rule.
 * PrintTipsPaymentFilter extends this class and inherits the same id and emptiness handling.
 */
package icg.tpv.entities.statistics.filters;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The seller a report is restricted to.
 */
@Root(strict = false)
public class SellerFilter extends StatisticsFilter {
    @Element(required = false)
    public int sellerId = -1;

    @Element(required = false)
    public String sellerName;

    public SellerFilter() {
        filterType = 7;
    }

    public SellerFilter(int sellerId, String sellerName) {
        this();
        set(sellerId, sellerName);
    }

    /**
     * Sets the value; an id of -1 or below empties the filter.
     */
    public void set(int sellerId, String sellerName) {
        this.sellerId = sellerId;
        this.sellerName = sellerName;
        isEmpty = sellerId < 0;
    }

    public String getSellerName() {
        return sellerName == null ? "" : sellerName;
    }

    /**
     * Renaming reruns refresh, so emptiness still follows sellerId rather than the name.
     */
    public void setSellerName(String value) {
        this.sellerName = value;
        refresh();
    }

    @Override
    protected void refresh() {
        isEmpty = sellerId < 0;
    }

    @Override
    public String getValueAsString() {
        return getSellerName();
    }
}
