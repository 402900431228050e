/*
 * Sends the shop and day to look up. The date set through setCashCountDate is encoded by prepare
 * just before Simple XML writes the filter and cleared by release right after.
 */
package icg.tpv.entities.dailyCashCount;

import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * Selects the daily period of a shop whose data is asked for.
 */
@Root(strict = false)
public class DailyCashCountFilter extends XMLSerializable {
    @Element(required = false)
    public int shopId;

    @Element(required = false)
    private String codedCashCountDate;
    /**
     * Has no annotation and no getter; it only reaches the XML as codedCashCountDate.
     */
    private Date cashCountDate;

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
}
