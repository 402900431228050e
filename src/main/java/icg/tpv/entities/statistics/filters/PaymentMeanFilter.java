/*
 * Restricts a report to one payment mean by id, with filter type 22, and keeps the name for
 * display. An id below zero marks the filter empty; set and refresh apply that rule. ReportFilters
 * can mark this filter fixed so that clearFilter leaves it in place.
 */
package icg.tpv.entities.statistics.filters;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The payment mean a report is restricted to.
 */
@Root(strict = false)
public class PaymentMeanFilter extends StatisticsFilter {
    @Element(required = false)
    public int paymentMeanId = -1;

    @Element(required = false)
    public String paymentMeanName;

    public PaymentMeanFilter() {
        filterType = 22;
    }

    public PaymentMeanFilter(int paymentMeanId, String paymentMeanName) {
        this();
        set(paymentMeanId, paymentMeanName);
    }

    /**
     * Sets the value; an id of -1 or below empties the filter.
     */
    public void set(int paymentMeanId, String paymentMeanName) {
        this.paymentMeanId = paymentMeanId;
        this.paymentMeanName = paymentMeanName;
        isEmpty = paymentMeanId < 0;
    }

    public String getPaymentMeanName() {
        return paymentMeanName == null ? "" : paymentMeanName;
    }

    /**
     * Renaming reruns refresh, so emptiness keeps following paymentMeanId; for example, id 3 stays
     * non-empty even with a null name.
     */
    public void setPaymentMeanName(String value) {
        this.paymentMeanName = value;
        refresh();
    }

    @Override
    protected void refresh() {
        isEmpty = paymentMeanId < 0;
    }

    @Override
    public String getValueAsString() {
        return getPaymentMeanName();
    }
}
