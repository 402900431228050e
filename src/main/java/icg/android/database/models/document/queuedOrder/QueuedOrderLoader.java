package icg.android.database.models.document.queuedOrder;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;

import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Loads from the cloud the queued orders (document type 41, orders sent from other channels
 * that wait to be served): pages of their headers and one order with its lines and payments.
 * Results come through QueuedOrderLoaderListener, on worker threads.
 */
public class QueuedOrderLoader implements OnDocumentLoaderServiceListener {

    public interface QueuedOrderLoaderListener {

        void onQueuedOrderHeadersLoaded(DocumentHeaderList documentHeaderList);

        /**
         * wasOk is false, with the reason, when the order is not found.
         */
        void onQueuedOrderLoaded(boolean wasOk, Document document, String message);

        /**
         * The document asked for is not a queued order.
         */
        void onQueuedOrderInvalid();

        void onQueuedOrderFilterChanged(DocumentFilter filter);

        void onException(Exception exception);
    }

    public static final int QUEUED_ORDER = 41;

    private final IConfiguration configuration;
    private final DocumentFilter filter = new DocumentFilter();
    private QueuedOrderLoaderListener listener;
    private volatile int headersOffset;

    @Inject
    public QueuedOrderLoader(IConfiguration configuration) {
        this.configuration = configuration;
        filter.setAllDocumentTypeVisible(false);
        filter.setDocumentTypeVisible(QUEUED_ORDER, true);
    }

    public void setListener(QueuedOrderLoaderListener listener) {
        this.listener = listener;
    }

    /**
     * A page of the queued orders of this terminal's shop, from that offset.
     */
    public void loadQueuedOrderHeaders(int offset, int count) {
        headersOffset = offset;
        filter.shopId = configuration.getShop() == null ? -1 : configuration.getShop().shopId;
        getSalesService().loadSaleHeaders(offset, count, filter);
    }

    @Override
    public void onDocumentHeadersLoaded(List<DocumentHeader> headers, int pageNumber, int totalNumPages, int totalNumRecords) {
        DocumentHeaderList list = new DocumentHeaderList(headers);
        list.pageNumber = headersOffset;
        list.totalNumPages = totalNumPages;
        list.totalNumRecords = totalNumRecords;
        if (listener != null)
            listener.onQueuedOrderHeadersLoaded(list);
    }

    public void loadQueuedOrder(UUID documentId) {
        getSalesService().loadSale(documentId, true, true);
    }

    @Override
    public void onDocumentLoaded(Document document) {
        if (listener == null)
            return;
        if (document == null || document.getHeader() == null)
            listener.onQueuedOrderLoaded(false, null, MsgCloud.getMessage("DocumentNotFound"));
        else if (document.getHeader().documentTypeId != QUEUED_ORDER)
            listener.onQueuedOrderInvalid();
        else
            listener.onQueuedOrderLoaded(true, document, null);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        if (listener != null)
            listener.onException(new Exception(message));
    }

    private SalesService getSalesService() {
        SalesService service = new SalesService(configuration.getLocalConfiguration());
        service.setOnSalesServiceListener(this);
        return service;
    }
}
