/*
 * Holds one sale line's id and numeric kitchen state as read from XML; a missing id reads as an
 * empty string and a missing state as 0.
 */
package icg.tpv.entities.hioscreen;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The kitchen state of one sale line (see HioScreenOrderLineState).
 */
@Root(strict = false)
public class SaleLineKitchenState {
    @Element(required = false)
    private String saleLineId;
    @Element(required = false)
    private int state;

    public String getSaleLineId() {
        return saleLineId == null ? "" : saleLineId;
    }

    public int getState() {
        return state;
    }
}
