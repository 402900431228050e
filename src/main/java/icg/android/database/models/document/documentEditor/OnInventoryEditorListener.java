/*
 * Lists the nine callbacks an InventoryEditor makes; none has a default, so each implementer
 * writes all of them. It declares onException itself instead of extending OnExceptionListener.
 */
package icg.android.database.models.document.documentEditor;

import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.FormatStockInfo;
import java.math.BigDecimal;

/**
 * Events of the InventoryEditor.
 */
public interface OnInventoryEditorListener {

    void onMustEnterSerialNumbers(DocumentLine line, boolean mustEnterSerialNumbers);

    void onMustEnterUnits(DocumentLine line);

    void onDocumentLoaded(Document document);

    /**
     * Gives the line together with its stock counted in its format.
     */
    void onUnitsAndStockChecked(DocumentLine line, FormatStockInfo formatStockInfo);

    void onInventoryFinalized();

    void onException(java.lang.Exception ex);

    void onLineChanged(DocumentChangeType type, DocumentLine line);

    void onDocumentChanged(DocumentChangeType type, Document document);

    void onCostLoaded(BigDecimal cost);
}
