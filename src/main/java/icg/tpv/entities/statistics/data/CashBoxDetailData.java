package icg.tpv.entities.statistics.data;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * One movement of a cash box in the detail of the report of cash boxes: when, what for, by whom
 * and how much (negative for an output).
 */
@Root(strict = false)
public class CashBoxDetailData {
    @Element(required = false)
    public String concept;
    @Element(required = false)
    public String sellerName;
    @Element(required = false)
    public BigDecimal amount;

    @Element(required = false)
    private String codedDate;
    public Date date;

    @Commit
    public void commit() throws ESerializationError {
        date = XmlDataUtils.getDateTime(codedDate);
        codedDate = null;
    }
}
