package icg.tpv.entities.statistics.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The total time of the report of the time clock, in minutes.
 */
@Root(strict = false)
public class TimeClockControlTotal {
    @Element(required = false)
    public long totalMinutes;

    /**
     * The total time as hours and minutes ("38:15").
     */
    public String getPeriodAsString() {
        return TimeClockControlData.formatMinutes(totalMinutes);
    }
}
