/*
 * Restricts a report to one customer by id, with filter type 6, and keeps the name only for
 * display. A customer id below zero marks the filter empty. The two-argument constructor, set and
 * refresh each reapply that rule, and the name getter returns an empty string for a null name.
 */
package icg.tpv.entities.statistics.filters;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The customer a report is restricted to.
 */
@Root(strict = false)
public class CustomerFilter extends StatisticsFilter {
    @Element(required = false)
    public int customerId = -1;

    @Element(required = false)
    public String customerName;

    public CustomerFilter() {
        filterType = 6;
    }

    public CustomerFilter(int customerId, String customerName) {
        this();
        set(customerId, customerName);
    }

    /**
     * Sets the value; an id of -1 or below empties the filter.
     */
    public void set(int customerId, String customerName) {
        this.customerId = customerId;
        this.customerName = customerName;
        isEmpty = customerId < 0;
    }

    public String getCustomerName() {
        return customerName == null ? "" : customerName;
    }

    /**
     * Changing only the name reruns refresh, so emptiness still follows the id: with id -1 and a
     * name set, the filter stays empty.
     */
    public void setCustomerName(String value) {
        this.customerName = value;
        refresh();
    }

    @Override
    protected void refresh() {
        isEmpty = customerId < 0;
    }

    @Override
    public String getValueAsString() {
        return getCustomerName();
    }
}
