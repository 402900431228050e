package icg.tpv.entities.cashCount;

import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.Date;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * Selects the cash counts the cloud lists: those of a shop and POS between two dates, or one cash
 * count by its number or id. A POS id of -1 selects every POS; the POS name is only shown.
 */
@Root(strict = false)
public class CashCountFilter extends XMLSerializable {
    @Element(required = false)
    public int posId;
    @Element(required = false)
    public int cashCountNumber;
    public UUID cashCountId;

    @Element(required = false)
    public int shopId;
    public String posName;

    @Element(required = false)
    private String codedCashCountId;

    @Element(required = false)
    private String codedStartDate;
    private Date startDate;

    @Element(required = false)
    private String codedEndDate;
    private Date endDate;

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    @Persist
    public void prepare() {
        codedCashCountId = XmlDataUtils.getCodedUUID(cashCountId);
        codedStartDate = XmlDataUtils.getCodedDate(startDate);
        codedEndDate = XmlDataUtils.getCodedDate(endDate);
    }

    @Complete
    public void release() {
        codedCashCountId = null;
        codedStartDate = null;
        codedEndDate = null;
    }
}
