/*
 * A never-empty year criterion of type 10 that starts at the current year of the system calendar
 * and shows as plain digits.
 */
package icg.tpv.entities.statistics.filters;

import java.util.Calendar;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The year of the dashboards.
 */
@Root(strict = false)
public class YearFilter extends StatisticsFilter {
    @Element(required = false)
    public int year;

    public YearFilter() {
        filterType = 10;
        // Because it is never empty, ReportFilterContainer always includes it.
        isEmpty = false;
        year = Calendar.getInstance().get(Calendar.YEAR);
    }

    @Override
    public String getValueAsString() {
        return String.valueOf(year);
    }
}
