/*
 * Holds the date and customer filter rows of the queued order list. Tapping a row asks the
 * activity to open a selector, and clearing a row asks it to drop that filter. The activity then
 * redraws both rows through refreshFilters.
 */
package icg.android.queuedOrderList;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.saleList.ComboFilterPanel;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentFilter;

/** Filters of the queued orders: dates and customer. */
public class QueuedOrderListFilterPanel extends ComboFilterPanel {

    private static final int DATE = 1;
    private static final int CUSTOMER = 2;

    private QueuedOrderListActivity activity;

    public QueuedOrderListFilterPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(QueuedOrderListActivity activity) {
        this.activity = activity;
    }

    public void initialize() {
        clear();
        addFilterRow(DATE, MsgCloud.getMessage("Date"), true);
        addFilterRow(CUSTOMER, MsgCloud.getMessage("Customer"), true);
    }

    public void refreshFilters(DocumentFilter filter) {
        // A row shows empty when no start date is set, or when the customer id is 0 or less, as
        // with the activity's -1.
        setFilterValue(DATE, filter.getStartDate() == null ? "" : filter.getDatesAsString());
        setFilterValue(CUSTOMER, filter.getContactId() > 0 ? filter.contactName : "");
    }

    @Override
    protected void onFilterSelected(int id) {
        // Until setActivity is called, taps and clears are ignored.
        if (activity == null)
            return;
        if (id == DATE)
            activity.showDateSelection();
        else if (id == CUSTOMER)
            activity.showCustomerSelection();
    }

    @Override
    protected void onFilterCleared(int id) {
        if (activity == null)
            return;
        if (id == DATE)
            activity.clearDateFilter();
        else if (id == CUSTOMER)
            activity.clearCustomerFilter();
    }
}
