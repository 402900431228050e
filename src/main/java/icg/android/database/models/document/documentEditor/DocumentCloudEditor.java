package icg.android.database.models.document.documentEditor;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnSalesServiceEditorListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.sale.DaoSale;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentTaxFree;
import icg.tpv.entities.utilities.Base64;

import java.util.UUID;

import javax.inject.Inject;

/**
 * Changes what is kept of a closed sale after it is printed again or completed by a module: the
 * print count, the covers, the block and ticket to print, the dynamic fields and the tax free
 * data. The changes go to this terminal's database (when the sale is there) and to the cloud; a
 * failure reaches the OnExceptionListener.
 */
public class DocumentCloudEditor implements OnSalesServiceEditorListener {

    private final IConfiguration configuration;
    private final DaoSale daoSale;
    private OnExceptionListener listener;

    @Inject
    public DocumentCloudEditor(IConfiguration configuration, DaoSale daoSale) {
        this.configuration = configuration;
        this.daoSale = daoSale;
    }

    public void setOnExceptionListener(OnExceptionListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the print count of the header. countCopy also records the copy printed on the till
     * (PrintCopyControl); the first print of a sale goes to the cloud with the sale itself.
     */
    public void updatePrintCount(DocumentHeader header, int posId, boolean countCopy, boolean isFirstPrint) {
        new Thread(() -> {
            try {
                daoSale.updatePrintCount(header.getDocumentId(), header.printCount);
                if (countCopy)
                    daoSale.countNewPrint(header, posId, false);
            } catch (Exception e) {
                sendException(e);
            }
            if (!isFirstPrint)
                getSalesService().updatePrintCount(header.getDocumentId(), header.printCount);
        }).start();
    }

    public void updateSubTotalPrintCount(UUID subTotalId, int printCount) {
        getSalesService().updateSubTotalPrintCount(subTotalId, printCount);
    }

    public void updateCoverCount(DocumentHeader header) {
        new Thread(() -> {
            try {
                daoSale.updateCoverCount(header.getDocumentId(), header.coverCount);
            } catch (Exception e) {
                sendException(e);
            }
            getSalesService().updateCoverCount(header.getDocumentId(), header.coverCount);
        }).start();
    }

    public void updateBlockToPrint(UUID documentId, String blockToPrint) {
        getSalesService().updateBlockToPrint(documentId, blockToPrint);
    }

    /**
     * The printed ticket travels as Base64 text.
     */
    public void updateTicketToPrint(UUID documentId, byte[] ticketToPrint) {
        getSalesService().updateTicketToPrint(documentId, ticketToPrint == null ? "" : Base64.encodeToString(ticketToPrint, false));
    }

    public void updateDynamicFields(Document document) {
        getSalesService().updateDynamicFields(document);
    }

    public void updateTaxFree(UUID documentId, DocumentTaxFree taxFree) {
        getSalesService().updateTaxFree(documentId, taxFree);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        sendException(new Exception(message));
    }

    private SalesService getSalesService() {
        SalesService service = new SalesService(configuration.getLocalConfiguration());
        service.setOnSalesServiceEditorListener(this);
        return service;
    }

    private void sendException(Exception e) {
        if (listener != null)
            listener.onException(e);
    }
}
