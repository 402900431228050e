/*
 * Callbacks an editor of transfer documents reports to its listener: changes to lines and the
 * document, a loaded document, price list changes, units and stock checks, requests for serial
 * numbers or units, and failures.
 */
package icg.android.database.models.document.documentEditor;

import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.FormatStockInfo;

/**
 * Events of the TransferEditor.
 */
public interface TransferEditorListener {

    void onMustEnterSerialNumbers(DocumentLine line, boolean mustEnterSerialNumbers);

    void onPriceListChanged(int priceListId);

    void onMustEnterUnits(DocumentLine line);

    void onLineChanged(DocumentChangeType type, DocumentLine line);

    void onDocumentChanged(DocumentChangeType type, Document document);

    void onDocumentLoaded(Document document);

    void onUnitsAndStockChecked(DocumentLine line, FormatStockInfo formatStockInfo);

    /**
     * Declared here itself, so an implementer gets it without also implementing
     * OnExceptionListener.
     */
    void onException(java.lang.Exception ex);
}
