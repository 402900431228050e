package icg.android.database.models.document.documentLoader;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;

import java.util.UUID;

/**
 * The answers the cloud, local and service document loaders share, declared once so that a
 * screen listening to several loaders inherits one default of each.
 */
public interface OnDocumentLoaderBaseListener {

    /**
     * A sale, purchase, transfer or subtotal; null when there is no such document.
     */
    default void onDocumentLoaded(Document document) {
        // ignored unless the listener loads documents
    }

    /**
     * The root of the chain of documents the tracked document belongs to.
     */
    default void onDocumentTracked(DocumentHeader rootHeader, UUID documentId) {
        // ignored unless the listener tracks documents
    }

    default void onDocFiscalInformationXmlLoaded(String xml) {
        // ignored unless the listener asks for fiscal XML
    }
}
