package icg.tpv.entities.cashCount;

import java.util.ArrayList;

/**
 * The declared lines of a cash count being made, one for each payment mean the seller declares.
 */
public class DeclarationList extends ArrayList<CashCountByPaymentMean> {
    private static final long serialVersionUID = 2153867264751839920L;

}
