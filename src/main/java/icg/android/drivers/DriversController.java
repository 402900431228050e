package icg.android.drivers;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.sale.LocalSalesService;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnSalesToDeliverListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentList;
import icg.tpv.entities.document.DriversFilter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The data behind the drivers screen: the filter the delivery orders are listed with, the orders
 * the user has selected, and the cloud calls that load them and mark them delivered.
 * <p>
 * Loading is paged by offset: {@link #loadDocuments(int, int)} asks the cloud for the page that
 * starts at the given item and hands the result to {@link DriversActivity#setDocuments} with the
 * same offset, which is what the screen's cached page viewer expects.
 */
public class DriversController implements OnSalesToDeliverListener {

    /** Delivery state of an order the customer already has. */
    public static final int DELIVERED_STATE = 4;

    private final IConfiguration configuration;
    private final LocalSalesService localSalesService;
    private final User user;
    private final ServiceTypeManager serviceTypeManager;
    private final SalesService salesService;
    private final DriversFilter filter = new DriversFilter();
    private final List<Document> selectedDocuments = new ArrayList<>();
    private DriversActivity activity;
    private volatile int requestedOffset = 0;
    private volatile int requestedPageSize = 1;

    @Inject
    public DriversController(IConfiguration configuration, LocalSalesService localSalesService, User user, ServiceTypeManager serviceTypeManager) {
        this.configuration = configuration;
        this.localSalesService = localSalesService;
        this.user = user;
        this.serviceTypeManager = serviceTypeManager;
        this.salesService = new SalesService(configuration.getLocalConfiguration());
        this.salesService.setOnSalesToDeliverListener(this);
    }

    public void setActivity(DriversActivity activity) {
        this.activity = activity;
    }

    public DriversFilter getFilter() {
        return filter;
    }

    /** The orders selected in the list; the options popup acts on them. */
    public List<Document> getSelectedDocuments() {
        return selectedDocuments;
    }

    /**
     * Loads count delivery orders of the shop from the offset on, with the current filter. The
     * answer arrives in {@link #onSalesToDeliverLoaded}.
     */
    public void loadDocuments(int offset, int count) {
        // Users without permission 99 see only the orders they carry.
        if (!user.hasPermission(99))
            filter.setSellerId(user.getSellerId());
        requestedOffset = Math.max(0, offset);
        int pageSize = Math.max(1, count);
        requestedPageSize = pageSize;
        salesService.loadSalesToDeliver(configuration.getShop().shopId, filter, requestedOffset / pageSize, pageSize);
    }

    /** Marks the order delivered, locally and in the cloud. */
    public void setDocumentDeliveryStateToDelivered(Document document) {
        if (document == null || !serviceTypeManager.isDelivery(document.getHeader().serviceTypeId))
            return;
        document.getHeader().deliveryStateId = DELIVERED_STATE;
        document.setModified(true);
        salesService.setDocumentDeliveryState(document);
    }

    @Override
    public void onSalesToDeliverLoaded(DocumentList documents, int pageNumber, int totalNumRecords) {
        if (activity != null)
            activity.setDocuments(documents == null ? new DocumentList() : documents, pageNumber * requestedPageSize, totalNumRecords);
    }

    @Override
    public void onSalesToDeliverFailedToLoad() {
        if (activity != null)
            activity.setDocuments(new DocumentList(), requestedOffset, 0);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        if (activity != null)
            activity.onError(message, stackTrace, type, method == null ? "" : method);
    }
}
