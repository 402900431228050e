/*
 * Holds a monthly cash count and converts its date for Simple XML, which carries only the text
 * form of the date. Before writing, the @Persist hook encodes cashCountDate into
 * codedCashCountDate, and the @Complete hook clears it afterwards. After reading, the @Commit hook
 * decodes the text into cashCountDate and clears it. The coded field therefore holds a value only
 * while serialization runs.
 */
package icg.tpv.entities.monthlyCashCount;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * The cash count of a month of the shop that fiscal rules ask for: its period id (YYYYMM), the
 * amount and the signature chained to the previous month.
 */
@Root(strict = false)
public class MonthlyCashCount extends XMLSerializable {
    @Element(required = false)
    public int shopId;
    @Element(required = false)
    public String periodId;
    @Element(required = false)
    public String signature;
    @Element(required = false)
    public String previousSignature;
    @Element(required = false)
    private BigDecimal amount;

    public BigDecimal getAmount() {
        // A missing amount reads as zero, so callers can do arithmetic without null checks.
        return amount != null ? amount : BigDecimal.ZERO;
    }

    public void setAmount(BigDecimal value) {
        this.amount = value;
    }

    @Element(required = false)
    private String codedCashCountDate;
    /**
     * Not annotated, so it reaches XML only through codedCashCountDate.
     */
    private Date cashCountDate;

    public Date getCashCountDate() {
        return cashCountDate;
    }

    public void setCashCountDate(Date value) {
        this.cashCountDate = value;
    }

    @Persist
    public void prepare() {
        codedCashCountDate = XmlDataUtils.getCodedDate(cashCountDate);
    }

    @Complete
    public void release() {
        codedCashCountDate = null;
    }

    @Commit
    public void commit() throws ESerializationError {
        cashCountDate = XmlDataUtils.getDate(codedCashCountDate);
        codedCashCountDate = null;
    }
}
