/*
 * Holds one document with a pending amount read from XML. Amount and serie fall back to zero and
 * an empty string. The date is parsed from codedDate into a Date when the framework calls commit
 * after reading.
 */
package icg.tpv.entities.statistics.data;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * A document with an amount pending to be paid.
 */
@Root(strict = false)
public class DocumentPendingData {
    @Element(required = false)
    public int number;
    @Element(required = false)
    private BigDecimal amount;

    public BigDecimal getAmount() {
        return amount != null ? amount : BigDecimal.ZERO;
    }

    @Element(required = false)
    private String serie;
    @Element(required = false)
    private String codedDate;
    private Date date;

    public String getSerie() {
        return serie == null ? "" : serie;
    }

    public Date getDate() {
        return date;
    }

    /**
     * A parse failure propagates out of this method and leaves date null.
     */
    @Commit
    public void commit() throws ESerializationError {
        date = XmlDataUtils.getDate(codedDate);
        codedDate = null;
    }
}
