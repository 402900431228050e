/*
 * Declares what a sale screen needs from a receipt view: configuration, the document and its
 * lines, refreshing or resizing single lines, removing lines that are gone, and switching
 * visibility.
 */
package icg.android.sale.controls.receiptControl;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.util.List;

public interface IReceiptControl {
    void setConfiguration(IConfiguration configuration);
    /**
     * The default does nothing, so an implementation may ignore service types.
     */
    default void setServiceTypeManager(ServiceTypeManager serviceTypeManager){}
    void refreshLine(DocumentLine line, boolean animateUp);
    void addLine(DocumentLine line);
    void refresh();

    void setListener(ReceiptControlListener controlListener);
    void setDocument(Document document);
    void deleteNotExistingLines(List<DocumentLine> documentLines);
    void setVisible(boolean isVisible);
    boolean isVisible();
}
