package icg.android.database.models.saleOnHold.hubService;

import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;

/**
 * The outcome of saving sales on hold: the state the hub answered, the info of the saved sale and
 * the message when it failed.
 */
public class SaleOnHoldSaved {

    public final SaleOnHoldState state;
    public final SaleOnHoldInfo saleInfo;
    public final String errorMessage;

    public SaleOnHoldSaved(SaleOnHoldState state, SaleOnHoldInfo saleInfo, String errorMessage) {
        this.state = state;
        this.saleInfo = saleInfo;
        this.errorMessage = errorMessage;
    }
}
