/*
 * Holds one day's totals read from XML. Counts and amounts come straight from elements, and the
 * amount getters map a missing value to zero. The day arrives as coded text in codedDate and
 * becomes a Date only when the framework calls commit after filling the fields.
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
 * The sales of one day in the report of sales by date: documents, covers and amounts.
 */
@Root(strict = false)
public class DateDocumentData extends ReportLineData {
    @Element(required = false)
    public int documentCount;
    @Element(required = false)
    public int coverCount;
    @Element(required = false)
    private BigDecimal amount;
    @Element(required = false)
    private BigDecimal amountByDocument;
    @Element(required = false)
    private BigDecimal amountByCover;
    @Element(required = false)
    private BigDecimal amountWithoutCover;

    public BigDecimal getAmount() {
        return amount != null ? amount : BigDecimal.ZERO;
    }

    public BigDecimal getAmountByDocument() {
        return amountByDocument != null ? amountByDocument : BigDecimal.ZERO;
    }

    public BigDecimal getAmountByCover() {
        return amountByCover != null ? amountByCover : BigDecimal.ZERO;
    }

    public BigDecimal getAmountWithoutCover() {
        return amountWithoutCover != null ? amountWithoutCover : BigDecimal.ZERO;
    }

    @Element(required = false)
    private String codedDate;
    /**
     * Not an XML element; it stays null until commit runs.
     */
    private Date date;

    public Date getDate() {
        return date;
    }

    /**
     * Runs once deserialization ends, so codedDate is already filled. Clearing it afterwards keeps
     * the text from lingering beside the parsed Date. If getDate throws an ESerializationError,
     * date keeps null and codedDate keeps its text.
     */
    @Commit
    public void commit() throws ESerializationError {
        date = XmlDataUtils.getDate(codedDate);
        codedDate = null;
    }
}
