package icg.android.database.models.cashCount;

import icg.tpv.entities.cashCount.CashCount;

/**
 * Events of the CashCountController. They may arrive on a worker thread.
 */
public interface OnCashCountEventListener {

    /**
     * The cash count is numbered and its declaration lists and cash controls are loaded.
     */
    void onNewCashCountCreated();

    /**
     * The cash count was totalized (and, for a Z, saved and closed); cashCount is null when not ok.
     */
    void onCashCountCalculated(boolean ok, CashCount cashCount, String errorMessage);

    /**
     * isEmpty when nothing was sold nor moved in the drawer during the cash count.
     */
    void onEmptyCashCountChecked(boolean isEmpty);

    /**
     * Whether the seller declares the amounts of this cash count (then the discrepancies are asked).
     */
    void onShouldDeclareIsChecked(boolean declare);

    /**
     * A declaration that cannot go on; with close the screen is left after the message.
     */
    void onDeclarationException(String message, boolean close);

    void onException(Exception ex);
}
