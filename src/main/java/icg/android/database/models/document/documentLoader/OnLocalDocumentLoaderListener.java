package icg.android.database.models.document.documentLoader;

import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.document.DocumentHeader;

import java.util.List;

/**
 * The answers of LocalDocumentLoader; a listener overrides those of the loads it asks for.
 */
public interface OnLocalDocumentLoaderListener extends OnExceptionListener, OnDocumentLoaderBaseListener {

    /**
     * loadingResult is LocalDocumentLoader.LOAD_OK; totalItems counts every header the filter
     * selects.
     */
    default void onHeadersLoaded(List<DocumentHeader> headers, int start, int loadingResult, int totalItems) {
        // ignored unless the listener lists documents
    }
}
