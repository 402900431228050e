package icg.tpv.entities.cashCount;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The answer to a CashCountRelatedDataFilter; a part not asked for is null.
 */
@Root(strict = false)
public class CashCountRelatedData extends XMLSerializable {
    @Element(required = false)
    public CashCountSalesOnHold cashCountSalesOnHold;
    @Element(required = false)
    public CashCountSalesHistory cashCountSalesHistory;
    @Element(required = false)
    public CashCountLoyaltySummary cashCountLoyaltySummary;
}
