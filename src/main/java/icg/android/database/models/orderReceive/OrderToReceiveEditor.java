/*
 * Builds a filter from the provider, the shop and, when one is set, the terminal's purchase
 * warehouse, and hands it to a PurchasesService that reports back to this editor. The service's
 * answers and errors are passed on to the listener. Only the first page, of at most MAX_ORDERS
 * headers, is ever requested.
 */
package icg.android.database.models.orderReceive;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.connection.CloudConnectionStatusHelper;
import icg.android.database.services.cloud.central.PurchasesService;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;

import java.util.List;

import javax.inject.Inject;

/**
 * Finds in the cloud the orders a provider has to deliver to this shop, to receive them.
 */
public class OrderToReceiveEditor implements OnDocumentLoaderServiceListener {

    /**
     * Size of the single page requested; further pages are never asked for, so headers beyond this
     * count are not delivered.
     */
    private static final int MAX_ORDERS = 100;

    private final IConfiguration configuration;
    private final PurchasesService purchasesService;
    private OnReceiveOrderEditorListener listener;

    @Inject
    public OrderToReceiveEditor(IConfiguration configuration) {
        this.configuration = configuration;
        this.purchasesService = new PurchasesService(configuration.getLocalConfiguration());
        this.purchasesService.setOnPurchasesServiceListener(this);
    }

    public void setOnReceiveOrderEditorListener(OnReceiveOrderEditorListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the headers of the orders of the provider to this shop's purchase warehouse;
     * onOrderToReceiveHeadersLoaded follows.
     */
    public void loadOrderToReceiveHeaders(int providerId) {
        DocumentFilter filter = new DocumentFilter();
        filter.setContactId(providerId);
        filter.shopId = configuration.getShop().shopId;
        // A purchase warehouse id of 0 means none is set, and the orders are then not limited by
        // destination.
        if (configuration.getPos().purchaseWarehouseId != 0)
            filter.destinationWarehouseId = configuration.getPos().purchaseWarehouseId;
        purchasesService.loadPurchaseHeaders(1, MAX_ORDERS, filter);
    }

    @Override
    public void onDocumentHeadersLoaded(List<DocumentHeader> headers, int pageNumber, int totalNumPages, int totalNumRecords) {
        if (listener != null)
            listener.onOrderToReceiveHeadersLoaded(headers);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        // A cloud error reaches the listener as a new exception carrying only the message, without
        // the stack trace or the type.
        CloudConnectionStatusHelper.doConnectionControl(type);
        if (listener != null)
            listener.onException(new Exception(message));
    }
}
