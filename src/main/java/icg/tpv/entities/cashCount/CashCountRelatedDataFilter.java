package icg.tpv.entities.cashCount;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Asks the server POS (the one that keeps the sales on hold and the history) for the data of
 * other POS a cash count shows: the sales on hold, the shop sales history and the loyalty
 * summary.
 */
@Root(strict = false)
public class CashCountRelatedDataFilter extends XMLSerializable {
    @Element(required = false)
    public int posId;
    @Element(required = false)
    public int shopId;
    @Element(required = false)
    public boolean mustLoadSalesOnHold;
    @Element(required = false)
    public boolean mustLoadSalesHistory;
    @Element(required = false)
    public boolean mustLoadLoyaltySummary;
    @Element(required = false)
    public double exchangeRate;

    public boolean mustLoadRelatedData() {
        return mustLoadSalesOnHold || mustLoadSalesHistory || mustLoadLoyaltySummary;
    }
}
