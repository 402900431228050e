/*
 * Holds the month shown by the dashboards, with filter type 11, and is never empty. It defaults to
 * the current month, adding one because Calendar counts months from zero, so March gives 3.
 */
package icg.tpv.entities.statistics.filters;

import icg.tpv.entities.utilities.DateUtils;

import java.util.Calendar;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The month (1 to 12) of the dashboards.
 */
@Root(strict = false)
public class MonthFilter extends StatisticsFilter {
    @Element(required = false)
    public int month;

    public MonthFilter() {
        filterType = 11;
        isEmpty = false;
        month = Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    @Override
    public String getValueAsString() {
        return DateUtils.getMonthStr(month);
    }
}
