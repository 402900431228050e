package icg.android.database.services.documentDesign;

import icg.android.database.services.DaoBase;

import javax.inject.Inject;

/**
 * Access to the designs the receipts are printed with (ReceiptDesign).
 */
public class DaoDocumentDesign extends DaoBase {

    @Inject
    public DaoDocumentDesign() {
    }
}
