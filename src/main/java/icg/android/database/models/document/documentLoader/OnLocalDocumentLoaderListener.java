package icg.android.database.models.document.documentLoader;

import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;

import java.util.List;

/**
 * The answers of LocalDocumentLoader; a listener overrides those of the loads it asks for.
 */
public interface OnLocalDocumentLoaderListener extends OnExceptionListener {

    /**
     * Null when the document does not exist.
     */
    default void onDocumentLoaded(Document document) {
        // ignored unless the listener loads documents
    }

    /**
     * loadingResult is LocalDocumentLoader.LOAD_OK; totalItems counts every header the filter
     * selects.
     */
    default void onHeadersLoaded(List<DocumentHeader> headers, int start, int loadingResult, int totalItems) {
        // ignored unless the listener lists documents
    }

    default void onDocFiscalInformationXmlLoaded(String xml) {
        // ignored unless the listener asks for fiscal XML
    }
}
