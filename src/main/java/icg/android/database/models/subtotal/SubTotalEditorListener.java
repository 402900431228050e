package icg.android.database.models.subtotal;

import icg.tpv.entities.document.Document;

/**
 * What the subtotal editor tells the screen that asked for the subtotal.
 */
public interface SubTotalEditorListener {

    /**
     * The subtotal is over: subTotalized when it was saved (and must be printed); otherwise
     * errorMessage says why, unless isModuleProcessing, when the fiscal module still has it.
     */
    void onSubTotalFinalized(boolean subTotalized, boolean isModuleProcessing, String errorMessage);

    /**
     * The fiscal printer registers subtotals: the document (with its subtotal) must be sent to
     * it, chained to previousSignature, and its answer given to continueSubtotalAfterFiscalize.
     */
    void onSubTotalMustBeFiscalized(Document document, String previousSignature);
}
