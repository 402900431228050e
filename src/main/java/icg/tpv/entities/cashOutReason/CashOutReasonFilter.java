package icg.tpv.entities.cashOutReason;

import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Filter sent with a paged load of CashOutReason records; an empty filter loads them all.
 */
@Root(strict=false)
public class CashOutReasonFilter extends XMLSerializable {

    private static final long serialVersionUID = 916354103218915414L;
}
