package icg.android.database.models.document.documentLoader;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.provider.ProviderLoader;
import icg.android.database.services.purchase.DaoPurchase;
import icg.android.database.services.seller.DaoSeller;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentGuidList;
import icg.tpv.entities.document.DocumentHeader;

import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Reads purchases (the purchase orders received on this terminal) from its database, on threads
 * of its own; the answers come through the listener as LocalDocumentLoader gives them.
 */
public class LocalPurchaseLoader {

    private final IConfiguration configuration;
    private final DaoPurchase daoPurchase;
    private final DaoSeller daoSeller;
    private final ProviderLoader providerLoader;
    private OnLocalDocumentLoaderListener listener;

    @Inject
    public LocalPurchaseLoader(IConfiguration configuration, DaoPurchase daoPurchase, DaoSeller daoSeller, ProviderLoader providerLoader) {
        this.configuration = configuration;
        this.daoPurchase = daoPurchase;
        this.daoSeller = daoSeller;
        this.providerLoader = providerLoader;
    }

    public void setListener(OnLocalDocumentLoaderListener listener) {
        this.listener = listener;
    }

    /**
     * A page (from start, count headers) of the purchases with the given ids.
     */
    public void loadHeaders(int start, int count, DocumentGuidList purchaseIds) {
        new Thread(() -> {
            try {
                List<DocumentHeader> headers = daoPurchase.loadHeaders(start, count, purchaseIds);
                int total = purchaseIds == null ? headers.size() : purchaseIds.list.size();
                if (listener != null)
                    listener.onHeadersLoaded(headers, start, LocalDocumentLoader.LOAD_OK, total);
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    /**
     * The purchase with its seller; null through the listener when there is no such purchase.
     */
    public void loadPurchase(UUID purchaseId) {
        new Thread(() -> {
            try {
                Document document = daoPurchase.loadPurchase(purchaseId);
                if (document != null && document.getHeader().seller == null && document.getHeader().cashierId > 0)
                    document.getHeader().seller = daoSeller.getSellerByIdWithoutImage(document.getHeader().cashierId);
                if (listener != null)
                    listener.onDocumentLoaded(document);
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    private void sendException(Exception e) {
        if (listener != null)
            listener.onException(e);
    }
}
