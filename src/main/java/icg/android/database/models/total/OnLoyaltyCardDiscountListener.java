package icg.android.database.models.total;

import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.DocumentLine;

/**
 * Events of the LoyaltyCardDiscountManager while the points of a loyalty card are redeemed as a
 * discount of the sale.
 */
public interface OnLoyaltyCardDiscountListener {

    /**
     * The discount line to add to the sale (success false when it could not be built).
     */
    void onDiscountApplied(boolean success, DocumentLine discountLine);

    /**
     * The discount of the card applies to the whole sale, as a header discount of the reason.
     */
    void onHeaderDiscountFound(DiscountReason discountReason);

    /**
     * A discount line of the card to take out of the sale.
     */
    void deleteLine(DocumentLine line);
}
