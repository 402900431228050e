/*
 * Callbacks of return generation: the return document once generated and once saved, and failures
 * reported with a document id.
 */
package icg.android.database.models.documentReturn;

import icg.tpv.entities.document.Document;
import java.util.UUID;

/**
 * Events of the ReturnFactory.
 */
public interface OnReturnFactoryListener {

    void onReturnDocumentGenerated(Document returnDocument);

    void onException(Exception exception, UUID documentId);

    void onReturnDocumentSaved(Document returnDocument);
}
