/*
 * Builds one DocumentFilter fixed to sale orders and lets the screen narrow it with setters, each
 * of which except setOnlyInvoicedFilter reports the changed filter to the listener. Each load
 * checks ConnectionStatus at call time: online it hands the work to a fresh SalesService whose
 * callbacks land in this class's OnDocumentLoaderServiceListener methods, and offline it queries
 * DaoSale on a new thread and feeds the same handlers. Headers therefore always pass through
 * sendHeaders and documents through onDocumentLoaded. The listener should be set before loading;
 * with none, results and errors are dropped.
 */
package icg.android.database.models.document.saleOrder;

import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.sale.DaoSale;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Loads the customers' sale orders (document type 11) for the sale order list: pages of headers
 * under a filter, and one order with its lines and payments. They come from the cloud, or from the
 * local database while the cloud is off line. Results come through SaleOrderLoaderListener, on
 * worker threads.
 */
public class SaleOrderLoader implements OnDocumentLoaderServiceListener {

    /**
     * Offline results arrive on a newly started thread, so implementations that touch views need
     * to move to the UI thread themselves.
     */
    public interface SaleOrderLoaderListener {

        /**
         * headers.pageNumber holds the offset passed to loadSaleOrderHeaders, and totalNumRecords
         * is the count reported under the filter, taken as received and not reduced by the
         * only-invoiced check.
         */
        void onSaleOrderHeadersLoaded(DocumentHeaderList headers);

        /**
         * isValid is false (with the reason) when the document is not a sale order.
         */
        void onSaleOrderLoaded(boolean isValid, Document document, String errorMessage);

        /**
         * The order asked for is not found.
         */
        void onSaleOrderInvalid();

        /**
         * Fired by every filter setter except setOnlyInvoicedFilter, with the loader's own filter
         * instance rather than a copy.
         */
        void onSaleOrderFilterChanged(DocumentFilter filter);

        void onDeliveryDateChanged();

        /**
         * Carries both local exceptions and cloud errors; for cloud errors only the message
         * survives.
         */
        void onException(Exception exception);
    }

    /**
     * Document type id that the filter shows and that onDocumentLoaded requires.
     */
    private static final int SALE_ORDER = 11;

    private final IConfiguration configuration;
    private final DaoSale daoSale;
    private final DocumentFilter filter = new DocumentFilter();
    private boolean onlyInvoiced;
    private SaleOrderLoaderListener listener;
    /**
     * Written on the caller's thread by loadSaleOrderHeaders and read by sendHeaders on another
     * thread, hence volatile; a second load before the first answers overwrites it.
     */
    private volatile int headersOffset;

    @Inject
    public SaleOrderLoader(IConfiguration configuration, DaoSale daoSale, LineCalculator lineCalculator, TotalsCalculator totalsCalculator) {
        this.configuration = configuration;
        this.daoSale = daoSale;
        // Every type is hidden and then only sale orders are shown; shopId and posId of -1 mean no
        // shop or terminal restriction.
        filter.setAllDocumentTypeVisible(false);
        filter.setDocumentTypeVisible(SALE_ORDER, true);
        filter.shopId = -1;
        filter.posId = -1;
    }

    public void setListener(SaleOrderLoaderListener listener) {
        this.listener = listener;
    }

    public DocumentFilter getFilter() {
        return filter;
    }

    //region Filters

    /**
     * -1 lists the orders of every customer.
     */
    public void setCustomerFilter(int customerId, String customerName) {
        filter.setContactId(customerId);
        filter.contactName = customerName;
        sendFilterChanged();
    }

    public void setSellerFilter(int sellerId, String sellerName) {
        filter.setSellerId(sellerId);
        filter.sellerName = sellerName;
        sendFilterChanged();
    }

    /**
     * -1 lists the orders of every shop and terminal.
     */
    public void setShopAndPosFilter(int shopId, int posId, String posName) {
        filter.shopId = shopId;
        filter.posId = posId;
        filter.posName = posName;
        sendFilterChanged();
    }

    public void setDateFilter(Date startDate, Date endDate) {
        filter.setStartDate(startDate);
        filter.setEndDate(endDate);
        sendFilterChanged();
    }

    public void setDeliveryDateFilter(Date startDate, Date endDate) {
        filter.setStartDeliveryDate(startDate);
        filter.setEndDeliveryDate(endDate);
        // Results are ordered by delivery date as soon as either bound is set; clearing both
        // bounds turns that ordering off.
        filter.orderByDeliveryDate = startDate != null || endDate != null;
        sendFilterChanged();
    }

    /**
     * -1 lists every number.
     */
    public void setDocumentNumberFilter(int documentNumber) {
        filter.documentNumber = documentNumber;
        sendFilterChanged();
    }

    public void setSerieFilter(String serie) {
        filter.serie = serie;
        sendFilterChanged();
    }

    public void setRFidFilter(String rfidTag) {
        filter.rfidTag = rfidTag;
        sendFilterChanged();
    }

    /**
     * The orders served from that warehouse; 0 for every warehouse.
     */
    public void setWarehouseFilter(int warehouseId, String warehouseName) {
        // Any id of 0 or below clears the warehouse restriction: 5 gives id 5 and
        // containsOriginWarehouse true, while 0 gives -1 and false.
        filter.originWarehouseId = warehouseId > 0 ? warehouseId : -1;
        filter.originWarehouseName = warehouseName;
        filter.containsOriginWarehouse = warehouseId > 0;
        sendFilterChanged();
    }

    /**
     * Only the orders already invoiced (their header names the invoice).
     */
    public void setOnlyInvoicedFilter(boolean onlyInvoiced) {
        // Not put into the filter and no change event is fired; the flag is only read in
        // sendHeaders, so it affects pages delivered from then on.
        this.onlyInvoiced = onlyInvoiced;
    }

    private void sendFilterChanged() {
        if (listener != null)
            listener.onSaleOrderFilterChanged(filter);
    }

    //endregion

    //region Loads

    /**
     * A page of headers from that offset.
     */
    public void loadSaleOrderHeaders(int offset, int pageSize) {
        headersOffset = offset;
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            getSalesService().loadSaleHeaders(offset, pageSize, filter);
        } else {
            new Thread(() -> {
                try {
                    // Converts the offset to a page index for DaoSale, e.g. offset 40 with
                    // pageSize 20 is page 2; a pageSize of 0 or less skips the division and asks
                    // for page 0.
                    int page = pageSize <= 0 ? 0 : offset / pageSize;
                    List<DocumentHeader> headers = daoSale.loadSaleHeaders(page, pageSize, filter);
                    // The total is counted separately under the same filter so the list can size
                    // its paging.
                    sendHeaders(headers, daoSale.getSaleHeadersCount(filter));
                } catch (Exception e) {
                    sendException(e);
                }
            }).start();
        }
    }

    @Override
    public void onDocumentHeadersLoaded(List<DocumentHeader> headers, int pageNumber, int totalNumPages, int totalNumRecords) {
        // Cloud answer to loadSaleHeaders; pageNumber and totalNumPages are ignored because
        // sendHeaders reports the offset kept in headersOffset instead.
        sendHeaders(headers, totalNumRecords);
    }

    private void sendHeaders(List<DocumentHeader> headers, int totalNumRecords) {
        List<DocumentHeader> list = new ArrayList<>();
        // With onlyInvoiced set, a header passes only when serieNumberOfInvoicedDoc is non-null
        // and non-empty; otherwise every header passes.
        for (DocumentHeader header : headers)
            if (!onlyInvoiced || (header.serieNumberOfInvoicedDoc != null && !header.serieNumberOfInvoicedDoc.isEmpty()))
                list.add(header);
        DocumentHeaderList headerList = new DocumentHeaderList(list);
        headerList.pageNumber = headersOffset;
        headerList.totalNumRecords = totalNumRecords;
        if (listener != null)
            listener.onSaleOrderHeadersLoaded(headerList);
    }

    /**
     * The order with its lines and payments.
     */
    public void loadSaleOrder(UUID documentId) {
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            getSalesService().loadSale(documentId, true, true);
        } else {
            new Thread(() -> {
                try {
                    // Offline, the loaded sale goes through the same null and type checks as a
                    // cloud answer.
                    onDocumentLoaded(daoSale.getSale(documentId));
                } catch (Exception e) {
                    sendException(e);
                }
            }).start();
        }
    }

    @Override
    public void onDocumentLoaded(Document document) {
        if (listener == null)
            return;
        // A missing document or header is reported as an invalid order rather than as an
        // exception.
        if (document == null || document.getHeader() == null) {
            listener.onSaleOrderInvalid();
            return;
        }
        boolean isValid = document.getHeader().documentTypeId == SALE_ORDER;
        // Documents of another type are still delivered, with isValid false and the localized
        // DocumentIsNotOrder message.
        listener.onSaleOrderLoaded(isValid, document, isValid ? "" : MsgCloud.getMessage("DocumentIsNotOrder"));
    }

    /**
     * Sends the order's new delivery date (already set in its header) to the cloud.
     */
    public void changeDeliveryDate(Document document) {
        // Always goes to the cloud, whatever the connection status; the answer comes back through
        // onDeliveryDateHasChanged or onError.
        getSalesService().changeDeliveryDate(document);
    }

    @Override
    public void onDeliveryDateHasChanged() {
        if (listener != null)
            listener.onDeliveryDateChanged();
    }

    //endregion

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        // Only the message is kept; the stack trace, error type and method name are dropped.
        sendException(new Exception(message));
    }

    private SalesService getSalesService() {
        // A new service is created for each request, and each one reports back to this loader.
        SalesService service = new SalesService(configuration.getLocalConfiguration());
        service.setOnSalesServiceListener(this);
        return service;
    }

    private void sendException(Exception e) {
        if (listener != null)
            listener.onException(e);
    }
}
