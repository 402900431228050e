package icg.tpv.entities.statistics.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Base of the rows of the statistics reports that are drawn with a bar: the share of the row in
 * the total of the report and in its largest row, in percent, as the server calculates them.
 */
@Root(strict = false)
public class ReportLineData {
    @Element(required = false)
    public double percentageOverTotal;
    @Element(required = false)
    public double percentageOverMax;

    /**
     * The length, within the given width, of a bar for the share of the row in the total.
     */
    public int getBarWidthOverTotal(int width) {
        return barWidth(width, percentageOverTotal);
    }

    /**
     * The length, within the given width, of a bar for the row against the largest row.
     */
    public int getBarWidthOverMax(int width) {
        return barWidth(width, percentageOverMax);
    }

    protected static int barWidth(int width, double percentage) {
        double share = Math.max(0, Math.min(100, percentage));
        return (int) Math.round(width * share / 100.0);
    }
}
