/*
 * Holds the start and end dates of a report, with filter type 1; either date may be null, and the
 * filter is empty only when both are. Before the object is written to XML, the Persist callback
 * codes both dates into strings, and the Complete callback drops those strings afterwards. After
 * reading, the Commit callback parses the strings back into dates. The coded fields therefore hold
 * a value only during serialization.
 */
package icg.tpv.entities.statistics.filters;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * The dates a report covers, both included.
 */
@Root(strict = false)
public class DateFilter extends StatisticsFilter {
    @Element(required = false)
    private String codedStartDate;
    @Element(required = false)
    private String codedEndDate;
    private Date startDate;
    private Date endDate;

    public DateFilter() {
        filterType = 1;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date value) {
        this.startDate = value;
        // Emptiness is recomputed on each setter, so setting only one date is enough to make the
        // filter non-empty.
        isEmpty = startDate == null && endDate == null;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date value) {
        this.endDate = value;
        isEmpty = startDate == null && endDate == null;
    }

    @Override
    public String getValueAsString() {
        String start = startDate == null ? "" : DateUtils.getDateAsString(startDate);
        String end = endDate == null ? "" : DateUtils.getDateAsString(endDate);
        // Equal ends collapse to one date. With only a start date set, end is "", so the text
        // becomes the start followed by " - " with nothing after it.
        return start.equals(end) ? start : start + " - " + end;
    }

    @Persist
    public void prepare() {
        codedStartDate = XmlDataUtils.getCodedDate(startDate);
        codedEndDate = XmlDataUtils.getCodedDate(endDate);
    }

    @Complete
    public void release() {
        codedStartDate = null;
        codedEndDate = null;
    }

    @Commit
    public void commit() throws ESerializationError {
        startDate = XmlDataUtils.getDate(codedStartDate);
        endDate = XmlDataUtils.getDate(codedEndDate);
        codedStartDate = null;
        codedEndDate = null;
    }
}
