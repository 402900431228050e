package icg.android.database.models.document.documentLoader;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cloud.central.PurchasesService;
import icg.android.database.services.cloud.central.ReservationService;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.cloud.central.events.OnPurchaseUpdatedListener;
import icg.android.database.services.cloud.central.events.OnReservationServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.consumption.DaoConsumption;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountFilter;
import icg.tpv.entities.cashCount.CashCountList;
import icg.tpv.entities.cashCount.CashTransactionFilter;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentList;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.entities.reservation.ReservationFilter;
import icg.tpv.entities.reservation.ReservationList;
import icg.tpv.entities.rfid.RFIDHeader;
import icg.tpv.entities.statistics.print.ReportFormat;
import icg.tpv.entities.utilities.DateUtils;
import icg.webservice.central.client.facades.CashCountsRemote;
import icg.webservice.central.client.facades.CashTransactionsRemote;

import java.net.URI;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Loads documents from the cloud for the list screens: sales, purchases, transfers, shrinkages,
 * inventories, cash counts, cash transactions and reservations. Every load runs on a thread of its
 * own and answers through the OnCloudDocumentLoaderListener; a failure reaches onException.
 * <p>
 * The purchase list pages every kind of purchase document through loadPurchaseHeaders: the kind
 * paged is the one the last loadInTransitTransferHeaders, loadTransferOrderHeaders,
 * loadSelectedTransfer, loadShrinkageDocs or loadInventoryDocs chose (purchases until then), and
 * they all share one filter.
 */
public class CloudDocumentLoader implements IDocumentLoader, OnDocumentLoaderServiceListener, OnReservationServiceListener {

    private static final int PURCHASES = 0;
    private static final int IN_TRANSIT_TRANSFERS = 1;
    private static final int TRANSFER_ORDERS = 2;
    private static final int SELECTED_TRANSFER = 3;
    private static final int SHRINKAGES = 4;
    private static final int INVENTORIES = 5;

    private final IConfiguration configuration;
    private final DaoDiscountReasons daoDiscountReasons;

    private final DocumentFilter saleFilter = new DocumentFilter();
    private final DocumentFilter purchaseFilter = new DocumentFilter();
    private final CashCountFilter cashCountFilter = new CashCountFilter();
    private final CashTransactionFilter cashTransactionFilter = new CashTransactionFilter();
    private final ReservationFilter reservationFilter = new ReservationFilter();

    private OnCloudDocumentLoaderListener listener;
    private OnPurchaseUpdatedListener purchaseUpdatedListener;
    private boolean loadCanModify = false;
    private boolean loadByLineGuid = false;
    private int purchaseListMode = PURCHASES;
    /**
     * Offset and size of the last page of headers asked for; the services answer a page without
     * them.
     */
    private volatile int headersOffset;
    private volatile int headersCount;

    @Inject
    public CloudDocumentLoader(IConfiguration configuration, DaoDiscountReasons daoDiscountReasons, ServiceTypeManager serviceTypeManager, DaoConsumption daoConsumption) {
        this.configuration = configuration;
        this.daoDiscountReasons = daoDiscountReasons;
    }

    public void setOnCloudDocumentLoaderListener(OnCloudDocumentLoaderListener listener) {
        this.listener = listener;
    }

    /**
     * Told once the cloud has generated the serial numbers of a purchase.
     */
    public void setOnPurchaseUpdatedListener(OnPurchaseUpdatedListener listener) {
        this.purchaseUpdatedListener = listener;
    }

    /**
     * Whether the cloud marks in each sale loaded if it may still be modified (header.canModify).
     */
    public void setLoadCanModify(boolean loadCanModify) {
        this.loadCanModify = loadCanModify;
    }

    /**
     * Whether the lines of the sales loaded keep the ids of the lines they were returned from.
     */
    public void setLoadByLineGuid(boolean loadByLineGuid) {
        this.loadByLineGuid = loadByLineGuid;
    }

    // ------------------------------------------------------------------------------------------
    // sales

    @Override
    public DocumentFilter getSaleFilter() {
        return saleFilter;
    }

    @Override
    public void loadSaleHeaders(int start, int count) {
        loadSaleHeaders(start, count, saleFilter);
    }

    /**
     * As loadSaleHeaders, with the given filter instead of the loader's own.
     */
    public void loadSaleHeaders(int start, int count, DocumentFilter filter) {
        headersOffset = start;
        headersCount = count;
        getSalesService().loadSaleHeaders(start, count, filter);
    }

    @Override
    public void loadSale(UUID saleId) {
        getSalesService().loadSale(saleId, loadCanModify, loadByLineGuid);
    }

    @Override
    public void loadSaleAsynch(String serie, int number) {
        getSalesService().loadSaleAsynch(serie, number);
    }

    /**
     * The chain of documents a sale (or a purchase) belongs to: the root header with its
     * children, answered through onDocumentTracked.
     */
    public void trackDocument(UUID documentId, boolean isPurchase) {
        if (isPurchase)
            getPurchasesService().trackPurchase(documentId);
        else
            getSalesService().trackSale(documentId);
    }

    @Override
    public void loadSubTotal(UUID subTotalId) {
        getSalesService().loadSubTotal(subTotalId);
    }

    @Override
    public void loadFiscalXML(String saleId, int deviceId) {
        getSalesService().loadFiscalInformationXml(saleId, deviceId);
    }

    public void getKitchenStateSale(UUID saleId) {
        getSalesService().getKitchenStateSale(saleId);
    }

    /**
     * Removes an order from the cloud's queue of orders; nothing is answered.
     */
    public void deleteQueuedOrder(UUID saleId) {
        getSalesService().deleteQueuedOrder(saleId);
    }

    /**
     * Keeps an RFID reading in the cloud; nothing is answered.
     */
    public void saveRFIDRead(RFIDHeader header) {
        getSalesService().saveRFIDRead(header);
    }

    // ------------------------------------------------------------------------------------------
    // purchases, transfers, shrinkages and inventories

    public DocumentFilter getPurchaseFilter() {
        return purchaseFilter;
    }

    public DocumentFilter getPurchaseOrderFilter() {
        return purchaseFilter;
    }

    public DocumentFilter getShrinkageFilter() {
        return purchaseFilter;
    }

    public DocumentFilter getInventoryFilter() {
        return purchaseFilter;
    }

    public DocumentFilter getTransferFilter() {
        return purchaseFilter;
    }

    /**
     * The filter narrowed to one transfer when transferDocId is given.
     */
    public DocumentFilter getTransferFilter(String transferDocId) {
        purchaseFilter.documentId = transferDocId;
        return purchaseFilter;
    }

    /**
     * The filter of the transfer orders the given warehouse has to serve.
     */
    public DocumentFilter getTransferOrderFilter(int warehouseId) {
        purchaseFilter.originWarehouseId = warehouseId;
        return purchaseFilter;
    }

    /**
     * A page of the kind of purchase document the list shows.
     */
    public void loadPurchaseHeaders(int offset, int count) {
        headersOffset = offset;
        headersCount = count;
        switch (purchaseListMode) {
            case IN_TRANSIT_TRANSFERS:
                getPurchasesService().loadInTransitTransferHeaders(offset, count, purchaseFilter);
                break;
            case TRANSFER_ORDERS:
                getPurchasesService().loadTransferOrderHeaders(offset, count, purchaseFilter);
                break;
            case SELECTED_TRANSFER:
                getPurchasesService().loadSelectedTransfer(purchaseFilter);
                break;
            case SHRINKAGES:
                getSalesService().loadShrinkageHeaders(offset, count, purchaseFilter);
                break;
            case INVENTORIES:
                getSalesService().loadInventoryHeaders(offset, count, purchaseFilter);
                break;
            default:
                getPurchasesService().loadPurchaseHeaders(offset, count, purchaseFilter);
                break;
        }
    }

    public void loadInTransitTransferHeaders(int offset, int count) {
        purchaseListMode = IN_TRANSIT_TRANSFERS;
        loadPurchaseHeaders(offset, count);
    }

    public void loadTransferOrderHeaders(int offset, int count) {
        purchaseListMode = TRANSFER_ORDERS;
        loadPurchaseHeaders(offset, count);
    }

    /**
     * The transfer getTransferFilter(transferDocId) names, as a list of one header.
     */
    public void loadSelectedTransfer() {
        purchaseListMode = SELECTED_TRANSFER;
        loadPurchaseHeaders(0, 1);
    }

    public void loadShrinkageDocs(int offset, int count) {
        purchaseListMode = SHRINKAGES;
        loadPurchaseHeaders(offset, count);
    }

    public void loadInventoryDocs(int offset, int count) {
        purchaseListMode = INVENTORIES;
        loadPurchaseHeaders(offset, count);
    }

    public void loadPurchase(UUID purchaseId) {
        getPurchasesService().loadPurchase(purchaseId);
    }

    public void loadPendingTransfer(UUID transferId, boolean isOrder) {
        getPurchasesService().loadPendingTransfer(transferId, isOrder);
    }

    /**
     * Keeps the new delivery date of the document in the cloud; onDeliveryDateTimeChanged follows.
     */
    public void changeDeliveryDate(Document document) {
        getSalesService().changeDeliveryDate(document);
    }

    /**
     * Has the cloud generate the serial numbers of the purchase; the purchase-updated listener is
     * told when they are.
     */
    public void setSerialNumbersOfDocument(long documentId) {
        SalesService service = getSalesService();
        service.setOnPurchaseUpdatedListener(purchaseUpdatedListener);
        service.setSerialNumbersOfDocument(documentId);
    }

    // ------------------------------------------------------------------------------------------
    // cash counts and cash transactions

    public CashCountFilter getCashCountFilter() {
        return cashCountFilter;
    }

    public void loadCashCountHeaders(int offset, int count) {
        new Thread(() -> {
            try {
                CashCountList cashCounts = getCashCountsRemote().loadCashCountHeaders(offset, count, cashCountFilter);
                if (listener != null)
                    listener.onCashCountsLoaded(cashCounts.getList(), offset, count, cashCounts.totalNumRecords);
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    public void loadCashCount(UUID cashCountId) {
        new Thread(() -> {
            try {
                CashCount cashCount = getCashCountsRemote().loadCashCount(cashCountId);
                if (listener != null)
                    listener.onCashCountLoaded(cashCount);
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    /**
     * Has the cloud print the cash count in the shop's currency and send it by e-mail.
     */
    public void sendCashCount(CashCount cashCount, String email, boolean sendAsZip, boolean sendCopy) {
        new Thread(() -> {
            try {
                String date = DateUtils.getDateAsString(cashCount.getDate());
                String time = DateUtils.getTimeAsString(cashCount.getDate());
                getCashCountsRemote().sendPrintedCashCount(date, time, cashCount.cashCountId, configuration.getShop(), configuration.getDefaultCurrency(), new ReportFormat());
                if (listener != null)
                    listener.onCashCountSent();
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    public CashTransactionFilter getCashTransactionFilter() {
        return cashTransactionFilter;
    }

    public void loadCashTransactions(int offset, int count) {
        new Thread(() -> {
            try {
                DocumentList cashTransactions = getCashTransactionsRemote().loadCashTransactions(offset, count, cashTransactionFilter);
                if (listener != null)
                    listener.onCashTransactionsLoaded(cashTransactions.list, offset, count, cashTransactions.totalNumRecords);
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    // ------------------------------------------------------------------------------------------
    // reservations

    public ReservationFilter getReservationFilter() {
        return reservationFilter;
    }

    public void loadReservations() {
        ReservationService service = new ReservationService(configuration.getLocalConfiguration());
        service.setOnReservationServiceListener(this);
        service.loadReservations(reservationFilter);
    }

    // ------------------------------------------------------------------------------------------
    // answers of the services

    @Override
    public void onDocumentHeadersLoaded(List<DocumentHeader> headers, int pageNumber, int totalNumPages, int totalNumRecords) {
        if (listener != null)
            listener.onDocHeadersLoaded(headers, headersOffset, headersCount, totalNumRecords);
    }

    @Override
    public void onDocumentTracked(DocumentHeader rootHeader, UUID documentId) {
        if (listener != null)
            listener.onDocumentTracked(rootHeader, documentId);
    }

    @Override
    public void onDocumentLoaded(Document document) {
        if (document != null)
            setDiscountReasonNames(document);
        if (listener != null)
            listener.onDocumentLoaded(document);
    }

    @Override
    public void onDocKitchenStateLoaded(SaleKitchenState kitchenState) {
        if (listener != null)
            listener.onKitchenStateLoaded(kitchenState);
    }

    @Override
    public void onDocFiscalInformationXmlLoaded(String xml) {
        if (listener != null)
            listener.onFiscalInformationWithXmlLoaded(xml);
    }

    @Override
    public void onDeliveryDateHasChanged() {
        if (listener != null)
            listener.onDeliveryDateTimeChanged();
    }

    @Override
    public void onReservationsLoaded(ReservationList reservations) {
        if (listener != null)
            listener.onReservationsLoaded(reservations, reservations != null && !reservations.reservations.isEmpty());
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        Exception exception = new Exception(message);
        if (stackTrace != null)
            exception.setStackTrace(stackTrace);
        sendException(exception);
    }

    // ------------------------------------------------------------------------------------------

    /**
     * The lines keep the id of their discount reason; the screens show its name, read here from
     * the local discount reasons.
     */
    private void setDiscountReasonNames(Document document) {
        if (document.getLines() == null)
            return;
        for (DocumentLine line : document.getLines()) {
            if (line.discountReasonId <= 0 || (line.discountReasonName != null && !line.discountReasonName.isEmpty()))
                continue;
            try {
                line.discountReasonName = daoDiscountReasons.getDiscountReasonName(line.discountReasonId, true);
            } catch (Exception ignored) {
                // the line is shown without the name of its discount reason
            }
        }
    }

    private SalesService getSalesService() {
        SalesService service = new SalesService(configuration.getLocalConfiguration());
        service.setOnSalesServiceListener(this);
        return service;
    }

    private PurchasesService getPurchasesService() {
        PurchasesService service = new PurchasesService(configuration.getLocalConfiguration());
        service.setOnPurchasesServiceListener(this);
        return service;
    }

    private CashCountsRemote getCashCountsRemote() {
        LocalConfiguration params = configuration.getLocalConfiguration();
        return new CashCountsRemote(getRootURI(params), params.getLocalConfigurationId().toString());
    }

    private CashTransactionsRemote getCashTransactionsRemote() {
        LocalConfiguration params = configuration.getLocalConfiguration();
        return new CashTransactionsRemote(getRootURI(params), params.getLocalConfigurationId().toString());
    }

    private static URI getRootURI(LocalConfiguration params) {
        return WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
    }

    private void sendException(Exception e) {
        if (listener != null)
            listener.onException(e);
    }
}
