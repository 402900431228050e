/*
 * Holds one sale line read from XML, with all fields private and exposed through getters. Amounts
 * return zero, and serie, seller, product and tax text return an empty string when missing, while
 * time is returned as read and may be null. The date comes as coded text and is parsed into a Date
 * by commit once the framework has filled the fields.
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
 * One sale line in the report of the service charge by line: document, date, time (as text),
 * seller, product, amounts, taxes and service charge.
 */
@Root(strict = false)
public class DocumentLineData {
    @Element(required = false)
    private BigDecimal baseAmount;
    @Element(required = false)
    private BigDecimal taxAmount;
    /**
     * Read as sent; the class does not compute it from baseAmount.
     */
    @Element(required = false)
    private BigDecimal service10Percentage;
    @Element(required = false)
    private BigDecimal totalAmount;

    public BigDecimal getBaseAmount() {
        return baseAmount != null ? baseAmount : BigDecimal.ZERO;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount != null ? taxAmount : BigDecimal.ZERO;
    }

    public BigDecimal getService10Percentage() {
        return service10Percentage != null ? service10Percentage : BigDecimal.ZERO;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount != null ? totalAmount : BigDecimal.ZERO;
    }

    @Element(required = false)
    private String serie;
    @Element(required = false)
    private int number;
    @Element(required = false)
    private String time;
    @Element(required = false)
    private String sellerName;
    @Element(required = false)
    private String productName;
    /**
     * Free text, not parsed into numbers here.
     */
    @Element(required = false)
    private String taxPercentages;
    @Element(required = false)
    private String codedDate;
    /**
     * Not an XML element; it is set only in commit.
     */
    private Date date;

    public String getSerie() {
        return serie == null ? "" : serie;
    }

    public int getNumber() {
        return number;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Unlike the other text getters, this returns null when the element is missing.
     */
    public String getTime() {
        return time;
    }

    public String getSellerName() {
        return sellerName == null ? "" : sellerName;
    }

    public String getProductName() {
        return productName == null ? "" : productName;
    }

    /**
     * The percentages of the taxes of the line as text, as in "10% + 1.4%".
     */
    public String getTaxPercentages() {
        return taxPercentages == null ? "" : taxPercentages;
    }

    /**
     * Runs after the fields are read. A parse failure leaves date null and codedDate untouched.
     */
    @Commit
    public void commit() throws ESerializationError {
        date = XmlDataUtils.getDate(codedDate);
        codedDate = null;
    }
}
