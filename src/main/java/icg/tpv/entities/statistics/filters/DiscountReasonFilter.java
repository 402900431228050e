/*
 * Restricts a report to one discount reason by id, with filter type 16, and keeps the reason text
 * for display. An id below zero marks the filter empty; set and refresh apply that rule, and the
 * getter returns an empty string for a null text.
 */
package icg.tpv.entities.statistics.filters;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The discount reason a report is restricted to.
 */
@Root(strict = false)
public class DiscountReasonFilter extends StatisticsFilter {
    @Element(required = false)
    public int discountReasonId = -1;

    @Element(required = false)
    public String discountReason;

    public DiscountReasonFilter() {
        filterType = 16;
    }

    public DiscountReasonFilter(int discountReasonId, String discountReason) {
        this();
        set(discountReasonId, discountReason);
    }

    /**
     * Sets the value; an id of -1 or below empties the filter.
     */
    public void set(int discountReasonId, String discountReason) {
        this.discountReasonId = discountReasonId;
        this.discountReason = discountReason;
        isEmpty = discountReasonId < 0;
    }

    public String getDiscountReason() {
        return discountReason == null ? "" : discountReason;
    }

    /**
     * Changing the text reruns refresh, so a filter with id -1 stays empty whatever text it
     * carries.
     */
    public void setDiscountReason(String value) {
        this.discountReason = value;
        refresh();
    }

    @Override
    protected void refresh() {
        isEmpty = discountReasonId < 0;
    }

    @Override
    public String getValueAsString() {
        return getDiscountReason();
    }
}
