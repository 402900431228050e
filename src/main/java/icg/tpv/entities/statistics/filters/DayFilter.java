/*
 * Holds the day of the month shown by the dashboards, with filter type 12. It is never empty and
 * defaults to today's day of the month from the system calendar.
 */
package icg.tpv.entities.statistics.filters;

import java.util.Calendar;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The day of the month of the dashboards.
 */
@Root(strict = false)
public class DayFilter extends StatisticsFilter {
    @Element(required = false)
    public int day;

    public DayFilter() {
        filterType = 12;
        isEmpty = false;
        day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public String getValueAsString() {
        return String.valueOf(day);
    }
}
