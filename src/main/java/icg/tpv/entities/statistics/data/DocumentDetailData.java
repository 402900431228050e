/*
 * Holds one document row of a detail report read from XML. The amount getters and getSerie turn
 * missing values into zero or an empty string, while name, time and the fiscal fields stay null
 * when absent. The date arrives as coded text and is turned into a Date by commit after the fields
 * are filled, so getDate has a value only after deserialization completes.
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
 * One document in the detailed reports of documents: serie, number, date, time (as text),
 * customer or provider name, seller, the resolution number and POS serial number fiscal rules ask
 * for, and the amounts.
 */
@Root(strict = false)
public class DocumentDetailData {
    @Element(required = false)
    public int number;
    @Element(required = false)
    public String time;
    @Element(required = false)
    public String name;
    @Element(required = false)
    public String sellerName;
    @Element(required = false)
    public String resolutionNumber;
    @Element(required = false)
    public String posSerialNumber;
    @Element(required = false)
    private BigDecimal grossAmount;
    @Element(required = false)
    private BigDecimal taxesAmount;
    @Element(required = false)
    private BigDecimal netAmount;

    public BigDecimal getGrossAmount() {
        return grossAmount != null ? grossAmount : BigDecimal.ZERO;
    }

    public BigDecimal getTaxesAmount() {
        return taxesAmount != null ? taxesAmount : BigDecimal.ZERO;
    }

    public BigDecimal getNetAmount() {
        return netAmount != null ? netAmount : BigDecimal.ZERO;
    }

    @Element(required = false)
    private String serie;
    @Element(required = false)
    private String codedDate;
    /**
     * Not an XML element; only commit sets it.
     */
    private Date date;

    public String getSerie() {
        return serie == null ? "" : serie;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Called by the framework after reading. If parsing throws, date keeps null and codedDate
     * keeps its text, because the clearing line is never reached.
     */
    @Commit
    public void commit() throws ESerializationError {
        date = XmlDataUtils.getDate(codedDate);
        codedDate = null;
    }
}
