package icg.android.database.models.document;

import icg.android.database.models.configuration.IConfiguration;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.webservice.central.client.facades.PurchasesRemote;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Finds in the cloud the purchase orders of a provider still waiting to be received, within the
 * filter the screen edits (serie, number, dates, reference of the provider's document). The
 * orders arrive through the listener, on a thread of its own.
 */
public class PurchaseReceptionManager {

    /**
     * Document type of the purchase orders.
     */
    private static final int PURCHASE_ORDER = 12;
    private static final int PAGE_SIZE = 500;

    private final IConfiguration configuration;
    private final DocumentFilter documentFilter = new DocumentFilter();
    private PurchaseReceptionManagerListener listener;

    @Inject
    public PurchaseReceptionManager(IConfiguration configuration) {
        this.configuration = configuration;
        this.documentFilter.documentNumber = -1;
    }

    public void setListener(PurchaseReceptionManagerListener listener) {
        this.listener = listener;
    }

    public DocumentFilter getDocumentFilter() {
        return documentFilter;
    }

    /**
     * The pending purchase orders of the provider that pass the filter, by page of the cloud; the
     * list is empty when the cloud cannot be reached.
     */
    public void loadOrdersToReceive(int providerId) {
        new Thread(() -> {
            List<DocumentHeader> orders = new ArrayList<>();
            try {
                documentFilter.setContactId(providerId);
                documentFilter.shopId = configuration.getShop().shopId;
                LocalConfiguration params = configuration.getLocalConfiguration();
                PurchasesRemote remote = new PurchasesRemote(
                        WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                        params.getLocalConfigurationId().toString());
                int page = 1;
                DocumentHeaderList headers;
                do {
                    headers = remote.loadPurchaseHeaders(page, PAGE_SIZE, documentFilter);
                    if (headers == null)
                        break;
                    for (DocumentHeader header : headers.list)
                        if (header.documentTypeId == PURCHASE_ORDER && header.isDocumentPending)
                            orders.add(header);
                    page++;
                } while (page <= headers.totalNumPages);
            } catch (Exception e) {
                orders.clear();
            }
            if (listener != null)
                listener.onPurchaseOrdersToReceiveLoaded(this, orders);
        }).start();
    }
}
