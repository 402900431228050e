package icg.android.database.models.documentModifier;

import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;

/**
 * Events of the DocumentModifierController. Loads and saves arrive on worker threads.
 */
public interface OnDocumentModifierControllerListener {

    void onDocumentLoaded(Document document);

    void onDocumentSaved();

    void onPaymentMeanChanged(DocumentChangeType type, DocumentPaymentMean payment);

    /**
     * A message of the payment editing for the user.
     */
    void onMessage(int priority, String message);

    void onException(Exception e);
}
