package icg.tpv.entities.cashCount;

import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * Selects the cash transactions (cash-ins and cash-outs) the cloud lists: by shop, POS, dates,
 * customer, seller, number and kind of movement. A value of -1 (or an empty list of kinds) leaves
 * that criterion out.
 */
@Root(strict = false)
public class CashTransactionFilter extends XMLSerializable {
    @Element(required = false)
    public int shopId;
    @Element(required = false)
    public int posId;
    public String posName;
    public String contactName;
    public String sellerName;
    @Element(required = false)
    public int cashTransactionNumber = -1;
    @Element(required = false)
    public int contactId = -1;
    @Element(required = false)
    public int sellerId = -1;
    @Element(required = false)
    public boolean allCashTypesVisible = true;
    @ElementList(required = false)
    public List<Integer> cashTypes;

    @Element(required = false)
    private String codedStartDate;
    @Element(required = false)
    private String codedEndDate;

    private Date startDate;
    private Date endDate;

    public void setStartDate(Date value) {
        this.startDate = value;
    }

    public void setEndDate(Date value) {
        this.endDate = value;
    }

    public void setContactId(int value) {
        this.contactId = value;
    }

    public void setSellerId(int value) {
        this.sellerId = value;
    }

    public void setAllCashTypesVisible(boolean value) {
        this.allCashTypesVisible = value;
    }

    /**
     * Takes the kinds of movement shown from another filter and keeps the other criteria.
     */
    public void assignDocumentTypes(CashTransactionFilter source) {
        this.allCashTypesVisible = source.allCashTypesVisible;
        this.cashTypes = source.cashTypes == null ? null : new ArrayList<>(source.cashTypes);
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
}
