/*
 * Holds one stock movement read from XML by Simple XML. The document series, number and units
 * arrive as plain elements, while the date and time arrive as coded strings. The commit callback
 * turns those strings into Date and Time once reading ends.
 */
package icg.tpv.entities.statistics.data;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.sql.Time;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * One stock movement of a product in the detail of the stock report.
 */
@Root(strict = false)
public class StockDetailData {
    @Element(required = false)
    public String serie;
    @Element(required = false)
    public int number;
    @Element(required = false)
    public BigDecimal units;

    @Element(required = false)
    private String codedDate;
    public Date date;
    @Element(required = false)
    private String codedTime;
    public Time time;

    @Commit
    public void commit() throws ESerializationError {
        // Each coded string is cleared once it is parsed, so afterwards only date and time hold
        // the value.
        date = XmlDataUtils.getDate(codedDate);
        codedDate = null;
        time = XmlDataUtils.getTime(codedTime);
        codedTime = null;
    }
}
